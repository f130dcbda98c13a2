// Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo: carries the result of a request
// (the body text for send, the written File for download).
package com.lidroid.xutils.http;

/**
 * Holds only result, unlike xUtils' ResponseInfo, which also carries the status code and headers.
 */
public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}

// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils: GET/POST and file downloads over
// HttpURLConnection on worker threads, with the callbacks run on the main thread. GET answers are
// cached for 60 s in the shared sHttpCache, as in xUtils.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    public static final HttpCache sHttpCache = new HttpCache();

    private static final int TIMEOUT_MS = 15 * 1000;

    /** Three worker threads, as xUtils' default pool. */
    static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-standin");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Returns nothing, where xUtils' send returns an HttpHandler that the caller can use to cancel
     * the request.
     */
    public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    public <T> void send(final HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String full = params == null ? url : params.appendQueryTo(url);
                    String result = method == HttpMethod.GET ? sHttpCache.get(full) : null;
                    if (result == null) {
                        result = new String(request(method, full, params, null, false), "UTF-8");
                        if (method == HttpMethod.GET) {
                            sHttpCache.put(full, result);
                        }
                    }
                    @SuppressWarnings("unchecked")
                    T typed = (T) result;
                    deliver(main, callBack, new ResponseInfo<T>(typed), null);
                } catch (Exception e) {
                    deliver(main, callBack, null, e);
                }
            }
        });
    }

    public void download(String url, String target, RequestCallBack<File> callBack) {
        download(url, target, false, false, callBack);
    }

    /**
     * Writes the file at url to target. With autoResume an existing partial file is continued
     * with a Range request. autoRename (naming the file from the response) is not supported: the
     * app always passes false. The callback may be null.
     */
    public void download(final String url, final String target, final boolean autoResume,
            boolean autoRename, final RequestCallBack<File> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    request(HttpMethod.GET, url, null, file, autoResume);
                    deliver(main, callBack, new ResponseInfo<File>(file), null);
                } catch (Exception e) {
                    deliver(main, callBack, null, e);
                }
            }
        });
    }

    private static <T> void deliver(Handler main, final RequestCallBack<T> callBack,
            final ResponseInfo<T> info, final Exception error) {
        if (callBack == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callBack.onSuccess(info);
                } else {
                    HttpException e = error instanceof HttpException ? (HttpException) error
                            : new HttpException(error);
                    callBack.onFailure(e, e.getMessage());
                }
            }
        });
    }

    /** One exchange. Returns the body, or writes it to file (then returns null). */
    private static byte[] request(HttpMethod method, String url, RequestParams params, File file,
            boolean resume) throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method.name());
            long have = file != null && resume && file.exists() ? file.length() : 0;
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            if (method == HttpMethod.POST) {
                byte[] body = params == null ? new byte[0] : params.getBody();
                if (body.length > 0) {
                    conn.setRequestProperty("Content-Type", params.getContentType());
                }
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            if (code == 416 && have > 0) {
                return null; // the partial file is already complete
            }
            if (code >= 300) {
                throw new HttpException(code + " " + conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = file == null ? new ByteArrayOutputStream()
                    : new FileOutputStream(file, have > 0 && code == 206);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return file == null ? ((ByteArrayOutputStream) out).toByteArray() : null;
        } finally {
            conn.disconnect();
        }
    }
}

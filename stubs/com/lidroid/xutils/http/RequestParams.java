// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams. Query parameters always go into
// the URL query (for POST too); body parameters make a form-encoded body, or a multipart/form-data
// body when one of them is a File. appendQueryTo/getContentType/getBody are used by the stand-in
// HttpUtils.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * There is no addHeader here, while xUtils' RequestParams also carries request headers, which its
 * HttpUtils sends with the request.
 */
public class RequestParams {

    private final List<String[]> query = new ArrayList<String[]>();
    private final List<Object[]> body = new ArrayList<Object[]>(); // {name, String or File}
    private final String boundary = "----StandInBoundary" + Long.toHexString(System.nanoTime());

    public void addQueryStringParameter(String name, String value) {
        query.add(new String[] { name, value });
    }

    public void addBodyParameter(String name, String value) {
        body.add(new Object[] { name, value });
    }

    public void addBodyParameter(String name, File file) {
        body.add(new Object[] { name, file });
    }

    /** The URL with the query parameters added (UTF-8, form-encoded; null values as empty). */
    public String appendQueryTo(String url) {
        if (query.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url).append(url.indexOf('?') < 0 ? '?' : '&');
        appendPairs(sb, query);
        return sb.toString();
    }

    /** The Content-Type of getBody(), or null when there is no body parameter. */
    public String getContentType() {
        if (body.isEmpty()) {
            return null;
        }
        return isMultipart() ? "multipart/form-data; boundary=" + boundary
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public byte[] getBody() throws IOException {
        if (body.isEmpty()) {
            return new byte[0];
        }
        if (!isMultipart()) {
            StringBuilder sb = new StringBuilder();
            List<String[]> pairs = new ArrayList<String[]>();
            for (Object[] p : body) {
                pairs.add(new String[] { (String) p[0], (String) p[1] });
            }
            appendPairs(sb, pairs);
            return sb.toString().getBytes("UTF-8");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object[] p : body) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(p[0]).append('"');
            if (p[1] instanceof File) {
                File file = (File) p[1];
                head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                        .append("Content-Type: application/octet-stream\r\n\r\n");
                out.write(head.toString().getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0;) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n")
                        .append(p[1] == null ? "" : p[1]);
                out.write(head.toString().getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private boolean isMultipart() {
        for (Object[] p : body) {
            if (p[1] instanceof File) {
                return true;
            }
        }
        return false;
    }

    private static void appendPairs(StringBuilder sb, List<String[]> pairs) {
        try {
            for (int i = 0; i < pairs.size(); i++) {
                String[] p = pairs.get(i);
                if (i > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                        .append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

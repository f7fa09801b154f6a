/*
 * Stand-in for MobTools' NetworkHelper: HTTP GET, form POST, JSON POST, file PUT and download over
 * HttpURLConnection. Every request passes open(), which applies redirectBase.
 */
package com.mob.tools.network;

import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.ResHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each request opens an HttpURLConnection through open(), which rewrites the URL under
 * redirectBase when it is set and uses 30000 ms for any timeout that is null or not positive. GET
 * and PUT append params as a query joined with & or ?, form and JSON POSTs write their body, and
 * PUT streams the file in fixed-length mode while reporting the running byte total. read() and
 * jsonPost also hand back the bodies of error statuses and disconnect afterwards, while download
 * throws on any status of 300 or more.
 */
public class NetworkHelper {
    /** When set, scheme://host[:port]/path?query is sent to redirectBase + "/" + host + "/path?query". */
    public static String redirectBase;

    public static class NetworkTimeOut {
        public int readTimout;
        public int connectionTimeout;
    }

    public String httpGet(String url, ArrayList<KVPair<String>> params, ArrayList<KVPair<String>> headers,
            NetworkTimeOut timeout) throws Throwable {
        return read(open(withQuery(url, params), "GET", null, headers, timeout));
    }

    public String httpPost(String url, ArrayList<KVPair<String>> params, ArrayList<KVPair<String>> headers,
            NetworkTimeOut timeout) throws Throwable {
        HttpURLConnection conn = open(url, "POST", "application/x-www-form-urlencoded", headers, timeout);
        send(conn, new ByteArrayInputStream(ResHelper.encodeUrl(params).getBytes("UTF-8")), null);
        return read(conn);
    }

    /** Posts body as JSON and hands the answer to callback before returning. */
    public void jsonPost(String url, HashMap<String, Object> body, ArrayList<KVPair<String>> headers,
            NetworkTimeOut timeout, HttpResponseCallback callback) throws Throwable {
        final HttpURLConnection conn = open(url, "POST", "application/json", headers, timeout);
        send(conn, new ByteArrayInputStream(new Hashon().fromHashMap(body).getBytes("UTF-8")), null);
        try {
            callback.onResponse(new HttpConnection() {
                public int getResponseCode() throws IOException {
                    return conn.getResponseCode();
                }

                public Map<String, List<String>> getHeaderFields() {
                    return conn.getHeaderFields();
                }

                public InputStream getInputStream() throws IOException {
                    return conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
                }
            });
        } finally {
            conn.disconnect();
        }
    }

    /** PUTs the file named by file.value, telling listener the bytes sent so far. */
    public String httpPut(String url, ArrayList<KVPair<String>> params, KVPair<String> file,
            ArrayList<KVPair<String>> headers, NetworkTimeOut timeout, OnReadListener listener) throws Throwable {
        HttpURLConnection conn = open(withQuery(url, params), "PUT", "application/octet-stream", headers, timeout);
        File f = new File(file.value);
        conn.setFixedLengthStreamingMode(f.length());
        send(conn, new FileInputStream(f), listener);
        return read(conn);
    }

    public void download(String url, File file) throws Throwable {
        HttpURLConnection conn = open(url, "GET", null, null, null);
        try {
            if (conn.getResponseCode() >= 300) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            OutputStream out = new FileOutputStream(file);
            try {
                copy(conn.getInputStream(), out, null);
            } finally {
                out.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url, String method, String contentType,
            ArrayList<KVPair<String>> headers, NetworkTimeOut timeout) throws IOException {
        URL u = new URL(url);
        if (redirectBase != null) {
            u = new URL(redirectBase + "/" + u.getHost() + u.getFile());
        }
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(timeout != null && timeout.connectionTimeout > 0 ? timeout.connectionTimeout : 30000);
        conn.setReadTimeout(timeout != null && timeout.readTimout > 0 ? timeout.readTimout : 30000);
        if (contentType != null) {
            conn.setRequestProperty("Content-Type", contentType);
        }
        if (headers != null) {
            for (KVPair<String> h : headers) {
                conn.setRequestProperty(h.name, h.value);
            }
        }
        return conn;
    }

    private static String withQuery(String url, ArrayList<KVPair<String>> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + ResHelper.encodeUrl(params);
    }

    private static void send(HttpURLConnection conn, InputStream body, OnReadListener listener) throws IOException {
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        try {
            copy(body, out, listener);
        } finally {
            body.close();
            out.close();
        }
    }

    /** The answer's body, also for error codes (the plug-ins read error replies); empty error answers throw. */
    private static String read(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                copy(in, out, null);
            } finally {
                in.close();
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out, OnReadListener listener) throws IOException {
        byte[] buf = new byte[8192];
        long total = 0;
        for (int n = in.read(buf); n != -1; n = in.read(buf)) {
            out.write(buf, 0, n);
            total += n;
            if (listener != null) {
                listener.onRead(total);
            }
        }
    }
}

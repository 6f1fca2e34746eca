// Stand-in for afinal's FinalHttp (net.tsz.afinal.FinalHttp): a small working HTTP client on
// HttpURLConnection. Sync calls return the body as a String (null on any failure); async calls run
// on a worker thread and deliver the AjaxCallBack on the main thread.
// Proxy rule: when the JVM's http.proxyHost/http.proxyPort are set, every request goes through that
// proxy, https URLs too, sent as plain http absolute-form requests (https:// is rewritten to http://).
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Each request method (getSync, get and postSync) goes through request. request opens the
 * connection with open, which applies the timeouts, redirect following, the shared static headers
 * and the headers returned by net.tsz.afinal.c.d.forUrl. It then writes either a url-encoded form
 * or, when file parameters are present, a multipart body built fully in memory. The whole response
 * is read and decoded with the charset from Content-Type, or UTF-8 when none can be used. A status
 * of 400 or more becomes HttpStatusException, and get passes its status to onFailure as errorNo;
 * any other IOException gives errorNo 0. FinalBitmap reuses open and readAll for its downloads.
 */
public class FinalHttp {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /** Headers sent with every request (FinalHttp.addHeader(name, value)). */
    private static final Map<String, String> HEADERS = new LinkedHashMap<String, String>();

    static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "afinal-http-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    public FinalHttp() {
    }

    /** Adds (or replaces) a header that every later request sends. */
    public static void addHeader(String name, String value) {
        synchronized (HEADERS) {
            HEADERS.put(name, value);
        }
    }

    /** Synchronous GET: the body as a String, or null when the request fails. */
    public Object getSync(String url) {
        try {
            return request(url, null);
        } catch (IOException e) {
            return null;
        }
    }

    /** Asynchronous GET: the callback's onSuccess(body) or onFailure(error, status, message), on the main thread. */
    public void get(final String url, final AjaxCallBack<? super String> callBack) {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Throwable error = null;
                int code = 0;
                try {
                    body = request(url, null);
                } catch (HttpStatusException e) {
                    error = e;
                    code = e.status;
                } catch (IOException e) {
                    error = e;
                }
                if (callBack == null) {
                    return;
                }
                final String result = body;
                final Throwable failure = error;
                final int errorNo = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(failure, errorNo, String.valueOf(failure.getMessage()));
                        }
                    }
                });
            }
        });
    }

    /** Synchronous POST of the params: the body as a String, or null when the request fails. */
    public Object postSync(String url, AjaxParams params) {
        try {
            return request(url, params == null ? new AjaxParams() : params);
        } catch (IOException e) {
            return null;
        }
    }

    /** An HTTP answer with a status of 400 or more. */
    static final class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** GET when params is null, POST otherwise. Returns the body; throws on any failure. */
    static String request(String url, AjaxParams params) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            if (params != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                writeBody(connection, params);
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] bytes = in == null ? new byte[0] : readAll(in);
            String body = new String(bytes, charsetOf(connection.getContentType()));
            if (status >= 400) {
                throw new HttpStatusException(status, "HTTP " + status + " " + body);
            }
            return body;
        } finally {
            connection.disconnect();
        }
    }

    /** Opens a connection with the proxy rule, the timeouts and the registered headers applied. */
    static HttpURLConnection open(String url) throws IOException {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        Proxy proxy = null;
        String target = url;
        if (proxyHost != null && proxyHost.length() > 0) {
            int port = 80;
            try {
                port = Integer.parseInt(proxyPort);
            } catch (NumberFormatException ignored) {
            }
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, port));
            if (target.regionMatches(true, 0, "https://", 0, 8)) {
                target = "http://" + target.substring(8);
            }
        }
        URL u = new URL(target);
        HttpURLConnection connection = (HttpURLConnection) (proxy == null ? u.openConnection() : u.openConnection(proxy));
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setInstanceFollowRedirects(true);
        synchronized (HEADERS) {
            for (Map.Entry<String, String> header : HEADERS.entrySet()) {
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
        for (String[] header : net.tsz.afinal.c.d.forUrl(url)) {
            connection.setRequestProperty(header[0], header[1]);
        }
        return connection;
    }

    private static void writeBody(HttpURLConnection connection, AjaxParams params) throws IOException {
        if (params.fileParams().isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.stringParams().entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
            byte[] body = form.toString().getBytes("UTF-8");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            return;
        }
        String boundary = "----afinal" + Long.toHexString(System.nanoTime());
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : params.stringParams().entrySet()) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
            body.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
            body.write("\r\n".getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> entry : params.fileParams().entrySet()) {
            File file = entry.getValue();
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                body.write(readAll(in));
            } finally {
                in.close();
            }
            body.write("\r\n".getBytes("UTF-8"));
        }
        body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        byte[] bytes = body.toByteArray();
        connection.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(part.substring(8).trim().replace("\"", ""));
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }
}

package com.selvarix.qqemotion.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP with HttpURLConnection, which follows the JVM proxy settings
 * (http.proxyHost/http.proxyPort). While a proxy is set, https URLs are sent as http, so the
 * proxy gets them as plain absolute-form requests.
 */
public class HttpUtil {

    static final int CONNECT_TIMEOUT = 15000;
    static final int READ_TIMEOUT = 30000;

    private HttpUtil() {
    }

    /**
     * The URL as it is sent: https becomes http while an http proxy is set.
     */
    private static String effectiveUrl(String url) {
        String proxy = System.getProperty("http.proxyHost");
        if (proxy != null && proxy.length() > 0 && url.regionMatches(true, 0, "https://", 0, 8)) {
            return "http://" + url.substring(8);
        }
        return url;
    }

    /**
     * An unconnected GET with the app's timeouts.
     */
    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(effectiveUrl(url)).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        return connection;
    }

    /**
     * The whole stream as UTF-8 text; closes the stream.
     */
    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * GETs url and returns the body; blocks. Returns fallback when the request fails or the
     * status is not 200.
     */
    public static String fetch(Context context, String url, String fallback) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return fallback;
            }
            return readText(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return fallback;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

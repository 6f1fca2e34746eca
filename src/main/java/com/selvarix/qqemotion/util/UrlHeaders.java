package com.selvarix.qqemotion.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra request headers by URL prefix, registered with the HTTP client at start
 * (SplashActivity.initHttpClient): every request whose URL starts with a key sends that key's
 * "Name: value" headers.
 */
public class UrlHeaders {

    /**
     * URL prefix (String) to its headers (String[], each "Name: value").
     */
    public static final Map ENTRIES;

    static {
        Map<String, String[]> entries = new LinkedHashMap<>();
        // the API hosts answer JSON
        entries.put("http://mobile.", new String[]{"Accept: application/json"});
        entries.put("https://mobile.", new String[]{"Accept: application/json"});
        entries.put("http://api.", new String[]{"Accept: application/json"});
        // the image hosts serve images to the app's own pages only
        entries.put("http://pic.", new String[]{"Accept: image/*", "Referer: http://app.example/"});
        ENTRIES = Collections.unmodifiableMap(entries);
    }

    private UrlHeaders() {
    }
}

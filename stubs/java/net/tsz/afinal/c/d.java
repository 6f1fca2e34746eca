// Stand-in for an obfuscated afinal class net.tsz.afinal.c.d: a registry of extra request headers by
// URL prefix. d.a(url, "Name: value") makes every FinalHttp/FinalBitmap request whose URL starts with
// url send that header (a header without ':' is sent with an empty value).
package net.tsz.afinal.c;

import java.util.ArrayList;
import java.util.List;

public final class d {

    private static final List<String[]> ENTRIES = new ArrayList<String[]>();

    private d() {
    }

    public static void a(String url, String header) {
        if (url == null || header == null) {
            return;
        }
        int colon = header.indexOf(':');
        String name = (colon < 0 ? header : header.substring(0, colon)).trim();
        String value = colon < 0 ? "" : header.substring(colon + 1).trim();
        if (name.length() == 0) {
            return;
        }
        synchronized (ENTRIES) {
            for (String[] entry : ENTRIES) {
                if (entry[0].equals(url) && entry[1].equalsIgnoreCase(name)) {
                    entry[2] = value;
                    return;
                }
            }
            ENTRIES.add(new String[]{url, name, value});
        }
    }

    /** The {name, value} headers registered for URLs that url starts with (used by FinalHttp). */
    public static List<String[]> forUrl(String url) {
        List<String[]> headers = new ArrayList<String[]>();
        if (url == null) {
            return headers;
        }
        synchronized (ENTRIES) {
            for (String[] entry : ENTRIES) {
                if (url.startsWith(entry[0])) {
                    headers.add(new String[]{entry[1], entry[2]});
                }
            }
        }
        return headers;
    }
}

// Stand-in for afinal's AjaxParams (net.tsz.afinal.http.AjaxParams; obfuscated twin:
// net.tsz.afinal.c.b): the request parameters FinalHttp posts, text values and files.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

    private final Map<String, String> strings = new LinkedHashMap<String, String>();
    private final Map<String, File> files = new LinkedHashMap<String, File>();

    public AjaxParams() {
    }

    public AjaxParams(String key, String value) {
        put(key, value);
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            strings.put(key, value);
        }
    }

    /** Adds a file part; the request is then sent as multipart/form-data. */
    public void put(String key, File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        if (key != null) {
            files.put(key, file);
        }
    }

    /** The text parameters, in insertion order (read by FinalHttp). */
    public Map<String, String> stringParams() {
        return strings;
    }

    /** The file parameters, in insertion order (read by FinalHttp). */
    public Map<String, File> fileParams() {
        return files;
    }
}

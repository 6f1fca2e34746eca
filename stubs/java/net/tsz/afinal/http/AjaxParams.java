// Stand-in for afinal's AjaxParams (net.tsz.afinal.http.AjaxParams): the request parameters
// FinalHttp posts, text values and files.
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

    /** Keys and values in turn, each sent as its String.valueOf (a number or other value too). */
    public AjaxParams(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Supplied arguments must be even");
        }
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
        }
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

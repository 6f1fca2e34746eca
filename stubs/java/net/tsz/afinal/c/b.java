// Stand-in for afinal's AjaxParams under its obfuscated name net.tsz.afinal.c.b: the same
// parameters as net.tsz.afinal.http.AjaxParams (this name extends it); a(...) is put(...).
package net.tsz.afinal.c;

import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;

public class b extends AjaxParams {

    public b() {
    }

    public b(String key, String value) {
        super(key, value);
    }

    /** A number or other value, sent as its String.valueOf. */
    public b(String key, Object value) {
        super(key, String.valueOf(value));
    }

    /** put(key, value) */
    public void a(String key, String value) {
        put(key, value);
    }

    /** put(key, file) */
    public void a(String key, File file) throws FileNotFoundException {
        put(key, file);
    }
}

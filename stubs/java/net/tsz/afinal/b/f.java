// Stand-in for an obfuscated afinal utility net.tsz.afinal.b.f: a(array) is the array as text,
// for logging ("[a, b, c]"; "null" for null).
package net.tsz.afinal.b;

import java.util.Arrays;

public final class f {

    private f() {
    }

    public static String a(Object[] array) {
        return Arrays.toString(array);
    }
}

// Stand-in for afinal's net.tsz.afinal.core.Arrays: toString(array) is the array as text, for
// logging ("[a, b, c]"; "null" for null).
package net.tsz.afinal.core;

public final class Arrays {

    private Arrays() {
    }

    public static String toString(Object[] array) {
        return java.util.Arrays.toString(array);
    }
}

package com.selvarix.qqemotion.frontend2014.util;

public class ArrayHelper {

    /**
     * Returns a new array holding first's values followed by second's. A null array counts as
     * empty.
     */
    public static int[] merge(int[] first, int[] second) {
        final int[] a = first == null ? new int[0] : first;
        final int[] b = second == null ? new int[0] : second;
        final int[] merged = new int[a.length + b.length];
        System.arraycopy(a, 0, merged, 0, a.length);
        System.arraycopy(b, 0, merged, a.length, b.length);
        return merged;
    }
}

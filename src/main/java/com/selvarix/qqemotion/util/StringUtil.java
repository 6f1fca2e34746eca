package com.selvarix.qqemotion.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * String helpers for SQL building and display.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * The items' strings with separator between them; "" for no items.
     */
    public static String join(Collection<?> items, String separator) {
        StringBuilder builder = new StringBuilder();
        Iterator<?> it = items.iterator();
        while (it.hasNext()) {
            builder.append(it.next());
            if (it.hasNext()) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    /**
     * count bound-argument marks for an IN clause: 3 gives "?,?,?".
     */
    public static String makePlaceholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append('?');
        }
        return builder.toString();
    }

    /**
     * The WHEN branches of "CASE column ...", giving each id its position in the list, so that
     * ordering by the CASE keeps the list's order: [7, 3] gives " WHEN 7 THEN 0 WHEN 3 THEN 1 END".
     */
    public static String makeCaseClause(List<Integer> ids) {
        StringBuilder builder = new StringBuilder();
        int position = 0;
        for (Integer id : ids) {
            builder.append(" WHEN ").append(id.intValue()).append(" THEN ").append(position++);
        }
        builder.append(" END");
        return builder.toString();
    }

    /**
     * A count for display: below 10000 as is, above in units of ten thousand with one decimal
     * (12345 gives "1.2万").
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.US, "%.1f万", count / 10000f);
    }
}

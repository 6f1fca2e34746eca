/*
 * Shared helpers for the DAOs: one reads a single typed column value from the current Cursor row,
 * and two turn a collection of ids into the bind arguments and the matching "?,?" placeholder list
 * that an SQL "in (...)" clause needs. The two list helpers are used together, so the argument
 * count equals the placeholder count.
 */
package com.selvarix.qqemotion.db;

import android.database.Cursor;

import java.util.Collection;

public class DBUtils {

    /**
     * The column is looked up by name, so a missing column throws IllegalArgumentException from
     * getColumnIndexOrThrow. The cursor must already be positioned on a row.
     */
    public static <T> T getValueFromCursor(Cursor cursor, String columnName, Class<T> type) {
        T v;
        int column = cursor.getColumnIndexOrThrow(columnName);
        // Each branch reads with the Cursor getter that matches the requested wrapper class, then
        // casts the boxed result, so the returned T is exactly that class.
        if (Integer.class.equals(type)) {
            v = type.cast(cursor.getInt(column));
        } else if (Float.class.equals(type)) {
            v = type.cast(cursor.getFloat(column));
        } else if (Long.class.equals(type)) {
            v = type.cast(cursor.getLong(column));
        } else if (Short.class.equals(type)) {
            v = type.cast(cursor.getShort(column));
        } else if (String.class.equals(type)) {
            v = type.cast(cursor.getString(column));
        } else if (Boolean.class.equals(type)) {
            // Booleans are stored as integers and read as true only for exactly 1, so a stored 2
            // reads as false.
            v = type.cast(cursor.getInt(column) == 1);
        } else if (byte[].class.equals(type)) {
            v = type.cast(cursor.getBlob(column));
        } else {
            // Any other class, for example Double, is rejected.
            throw new IllegalArgumentException("dont support such type " + type + " in curror");
        }
        return v;
    }

    public static String[] coverToStringArray(Collection collection) {
        String[] result = new String[collection.size()];

        int i = 0;
        // Element order follows the collection's iterator, and a null element throws on
        // toString().
        for (Object o : collection) {
            result[i++] = o.toString();
        }

        return result;
    }

    public static String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            // For len 3 this gives "?,?,?", which is 5 characters, matching the 2*len-1 capacity.
            // A len below 1 throws, so an empty id list never reaches an in() clause.
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }
}

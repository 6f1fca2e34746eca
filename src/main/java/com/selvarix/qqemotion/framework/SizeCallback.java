/*
 * Receives a cache size that is already formatted as text, such as "1.50KB".
 */
package com.selvarix.qqemotion.framework;

public interface SizeCallback {
    public void onSizeFormatted(String value);
}

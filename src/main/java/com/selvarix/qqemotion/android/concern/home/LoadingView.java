/*
 * Interface with a single refresh() method that takes no arguments and returns nothing.
 */
package com.selvarix.qqemotion.android.concern.home;

public interface LoadingView {
    void refresh();
}

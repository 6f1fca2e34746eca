/*
 * Callback that supplies a width for the tab at a given position.
 */
package com.selvarix.qqemotion.android.concern.view;

public interface TabWidthProvider {

    int getTabWidth(int position);
}

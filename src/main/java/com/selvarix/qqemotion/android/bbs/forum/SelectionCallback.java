/*
 * Listener for a change of checked state and for a new selection count.
 */
package com.selvarix.qqemotion.android.bbs.forum;

public interface SelectionCallback {
    void onCheckChanged(boolean isChecked);
    void onCountChanged(int count);
}

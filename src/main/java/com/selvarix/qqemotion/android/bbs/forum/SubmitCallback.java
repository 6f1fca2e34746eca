/*
 * Receives SubmitPostDialog's outcome; the dialog requires its activity to implement this
 * interface.
 */
package com.selvarix.qqemotion.android.bbs.forum;

public interface SubmitCallback {
    void onSubmitResult(boolean success);
}

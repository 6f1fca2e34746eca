/*
 * Holds the result of a nickname check: whether it passed and the message shown when it did not.
 */
package com.selvarix.qqemotion.android.bbs.forum;

class NameCheckResult {
    final NickNameDialog dialog;

    public boolean valid;
    public String message;

    NameCheckResult(NickNameDialog dialog, boolean valid, String message) {
        this.dialog = dialog;
        this.valid = valid;
        this.message = message;
    }
}

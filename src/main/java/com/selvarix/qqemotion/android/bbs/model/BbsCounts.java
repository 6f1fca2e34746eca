/*
 * Holds a user's forum post count and message count, and looks up the localized labels shown
 * beside them; the message count is the only value that can change after construction.
 */
package com.selvarix.qqemotion.android.bbs.model;

import android.content.Context;

import com.selvarix.qqemotion.R;

public class BbsCounts {

    private int postCount;

    private int messageCount;

    public BbsCounts(int postCount, int messageCount) {
        this.postCount = postCount;
        this.messageCount = messageCount;
    }

    public static String getPostLabel(Context context) {
        return context.getResources().getString(R.string.bbs_post_count_label);
    }

    public static String getMessageLabel(Context context) {
        return context.getString(R.string.bbs_message_count_label);
    }


    public int getPostCount() {
        return postCount;
    }

    /**
     * Lets a refreshed message count replace the cached one while the post count stays as it was
     * loaded.
     */
    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getMessageCount() {
        return messageCount;
    }
}

/*
 * Two filters for a topic's posts, all and host, each tied to a string resource for its label;
 * getNext alternates between them and getText resolves the label through a Context.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import android.content.Context;

import com.selvarix.qqemotion.R;

public enum TopicFilter {
    all(R.string.filter_all),
    host(R.string.filter_host);

    public int textResourceId;

    private TopicFilter(int textResourceId) {
        this.textResourceId = textResourceId;
    }

    public TopicFilter getNext() {
        switch (this) {
            case all:
                return host;

            case host:
                return all;

            // Not reached with the two constants; it falls back to all.
            default:
                return all;
        }
    }

    public String getText(Context context) {
        return context.getResources().getString(textResourceId);
    }
}

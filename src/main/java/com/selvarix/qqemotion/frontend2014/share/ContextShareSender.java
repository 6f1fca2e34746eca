package com.selvarix.qqemotion.frontend2014.share;

import android.content.Context;

/**
 * Shares a link from any Context, not only an Activity. The thumbnail is read through the image
 * loader's cache.
 */
public interface ContextShareSender {

    void shareLinkWithCache(Context context, String title, String text, String imageUrl, String shareUrl);
}

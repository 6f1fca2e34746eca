package com.selvarix.qqemotion.frontend2014.share;

import android.app.Activity;

import com.selvarix.qqemotion.share.image.ImageException;

/**
 * Sends an emotion file or a link to one target app. Each share.target.ShareTarget holds one.
 */
public interface ShareSender {

    void shareImage(Activity activity, String imagePath) throws ImageException;

    void shareLink(Activity activity, String shareUrl, String title, String text, String imageUrl);
}

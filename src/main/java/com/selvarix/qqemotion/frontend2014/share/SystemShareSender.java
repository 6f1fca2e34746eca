/*
 * Builds ACTION_SEND intents and opens them through the system chooser: an image goes as a file
 * stream once ImageFiles.prepareFile has produced the file, and a link goes as plain text.
 */
package com.selvarix.qqemotion.frontend2014.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.selvarix.qqemotion.share.image.ImageException;
import com.selvarix.qqemotion.share.image.ImageFiles;

/**
 * The "others" target: hands the image or the link to the system's share chooser.
 */
public class SystemShareSender implements ShareSender {

    @Override
    public void shareImage(Activity activity, String imagePath) throws ImageException {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // If prepareFile throws ImageException, it propagates to the caller before any activity is
        // started.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(ImageFiles.prepareFile(imagePath, activity)));
        // With a null title the chooser shows its default heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public void shareLink(Activity activity, String shareUrl, String title, String text, String imageUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Title and URL are joined by one space: for title "Cats" and shareUrl "s" the text is
        // "Cats s".
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + shareUrl);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}

package com.selvarix.qqemotion.android.emotion;

import android.graphics.drawable.Drawable;

/**
 * A screen that previews an emotion: it shows the drawable at hand at once and starts downloading
 * the full image named by the url.
 */
public interface EmotionCallback {
    void startDownload(String url, Drawable drawable);
}

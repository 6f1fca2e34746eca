/*
 * Callback used when a grid cell is tapped, passing the emotion URL and the drawable it shows.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

import android.graphics.drawable.Drawable;

/**
 * 用于表情包预览回调
 */
public interface EmotionPreviewListener {
    void onPreview(String url, Drawable drawable);
}

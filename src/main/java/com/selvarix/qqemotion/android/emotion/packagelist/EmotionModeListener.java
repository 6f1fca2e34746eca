/*
 * Callback a list item uses to request a missing emotion file, passing the URL and itself.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

/**
 * 表情包下载回调
 */
public interface EmotionModeListener {
    void onDownload(String url, EmotionItemView item);
}

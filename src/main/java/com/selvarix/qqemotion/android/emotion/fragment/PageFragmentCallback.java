/*
 * Callbacks an EmotionPageFragment host implements to show an emotion preview and to reload data.
 */
package com.selvarix.qqemotion.android.emotion.fragment;

import android.graphics.drawable.Drawable;

public interface PageFragmentCallback {

    //发送:滑动到预览页
    public void showPreview(int packageId, String imageName, Drawable mBitmapDrawable);

    public void reloadData();
}

/*
 * Operations a preview panel offers: show a drawable or a file, clear, hide, and report whether it
 * is shown.
 */
package com.selvarix.qqemotion.android.emotion.view;

import android.graphics.drawable.Drawable;

import java.io.File;

public interface PreviewView {
    void clear();

    void showDrawable(Drawable drawable);

    void showDrawableForKey(Drawable drawable,String key);

    void showFile(String key, File file);

    void hide();

    boolean isShown();
}

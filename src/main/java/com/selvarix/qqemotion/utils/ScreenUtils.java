package com.selvarix.qqemotion.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Width of the display in pixels.
     */
    public static int getScreenWidth(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * A length in dp (an image's own pixel size, drawn at mdpi) converted to pixels on this screen.
     */
    public static int fitWidth(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

package com.selvarix.qqemotion.util;

import android.content.res.Resources;

/**
 * Sizes of the system's screen decorations.
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * Height of the status bar in pixels, from the system dimension status_bar_height, or 25dp when
     * the system has none.
     */
    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return (int) (25 * resources.getDisplayMetrics().density + 0.5f);
    }
}

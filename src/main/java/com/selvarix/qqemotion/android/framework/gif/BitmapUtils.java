package com.selvarix.qqemotion.android.framework.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap helpers for images sent to other apps.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * A copy of source drawn over backgroundColor (-1 is white), so transparent parts keep a light
     * colour once the image is stored as JPEG. The source is left as it is.
     */
    public static Bitmap transform(Bitmap source, int backgroundColor) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(backgroundColor);
        canvas.drawBitmap(source, 0, 0, null);
        return result;
    }
}

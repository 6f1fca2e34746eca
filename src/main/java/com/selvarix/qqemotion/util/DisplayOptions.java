package com.selvarix.qqemotion.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvarix.qqemotion.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Bitmaps for image display: the placeholder shown while an image loads, and conversions used
 * when an image is sent.
 */
public class DisplayOptions {

    private static Bitmap placeholder;

    private DisplayOptions() {
    }

    /**
     * The loading placeholder (drawable bg), decoded once and shared; callers must not recycle it.
     */
    public static synchronized Bitmap create(Resources resources) {
        if (placeholder == null || placeholder.isRecycled()) {
            placeholder = BitmapFactory.decodeResource(resources, R.drawable.bg);
        }
        return placeholder;
    }

    /**
     * The placeholder scaled to width x height pixels.
     */
    public static Bitmap createBitmap(int width, int height, Context context) {
        Bitmap source = create(context.getResources());
        if (source == null) {
            return Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        }
        return Bitmap.createScaledBitmap(source, Math.max(width, 1), Math.max(height, 1), true);
    }

    /**
     * Bytes held by the bitmap's pixels.
     */
    public static int sizeOf(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * PNG bytes of the bitmap; the bitmap is kept.
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        return ThumbnailUtils.toByteArray(bitmap, false);
    }

    /**
     * Downloads and decodes an image; blocks, so call it off the main thread. Throws when the
     * download or the decoding fails.
     */
    public static Bitmap loadBitmap(String url) throws IOException {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = HttpUtil.open(url);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not an image: " + url);
            }
            return bitmap;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

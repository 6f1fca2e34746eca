package com.selvarix.qqemotion.share.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selvarix.qqemotion.util.image.GifChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Gets an emotion file ready to be handed to another app.
 */
public class ImageFiles {

    private ImageFiles() {
    }

    /**
     * Returns the file itself once it is known to exist and be readable.
     */
    public static File prepareFile(String imagePath, Context context) throws ImageException {
        File file = new File(imagePath);
        if (!file.isFile() || !file.canRead()) {
            throw new ImageException("Image file not found: " + imagePath);
        }
        return file;
    }

    /**
     * Static images are drawn on a fill of fillColor inside a one pixel frame of borderColor and
     * written as PNG to the share folder, so transparent parts don't turn black in the receiving
     * app. GIFs are returned unchanged, as prepareFile does.
     */
    public static File prepareFileWithColors(String imagePath, Context context, int fillColor, int borderColor) throws ImageException {
        File file = prepareFile(imagePath, context);
        if (GifChecker.isGif(file)) {
            return file;
        }
        Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (image == null) {
            throw new ImageException("Image cannot be decoded: " + imagePath);
        }
        Bitmap out = Bitmap.createBitmap(image.getWidth() + 2, image.getHeight() + 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(borderColor);
        Paint fill = new Paint();
        fill.setColor(fillColor);
        canvas.drawRect(1, 1, out.getWidth() - 1, out.getHeight() - 1, fill);
        canvas.drawBitmap(image, 1, 1, null);
        image.recycle();

        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File shareDir = new File(dir, "share");
        shareDir.mkdirs();
        File target = new File(shareDir, file.getName() + ".png");
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(target);
            out.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            throw new ImageException("Image cannot be written: " + target, e);
        } finally {
            out.recycle();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
        return target;
    }
}

/*
 * ImageView for list cells that animates a GIF on a background ListGifThread. setSrc records the
 * file as pending and starts a thread if none is attached. It also sets a transparent placeholder
 * bounded to the image's size, and the thread then decodes the file and feeds frames into the
 * frame field. A static flag and lock let setAnimationEnabled pause or resume every list thread at
 * once. Detaching frees the frames and stops the thread.
 */
package com.selvarix.qqemotion.android.emotion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;

import com.selvarix.qqemotion.android.framework.gif.GifDecoder;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.util.DisplayOptions;

import org.slf4j.Logger;

public class ListGifView extends ImageView {
    private static final Logger LOG = LoggerFactory.getLogger("NormalGifView");
    /**
     * Shared by all instances; each thread checks it on every pass and waits on pauseLock while it
     * is false.
     */
    static boolean animationEnabled = true;
    final static Object pauseLock = new Object();
    Matrix matrix = new Matrix();
    GifDecoder player;
    Bitmap frame;
    private ListGifThread thread;
    private Drawable drawable;
    volatile File file;
    /**
     * Set on the UI thread and cleared by the animation thread; volatile so the thread sees new
     * requests.
     */
    volatile boolean pending;
    /**
     * Frames are produced off the UI thread, so the redraw is posted through this runnable.
     */
    final Runnable frameUpdater = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public ListGifView(Context context) {
        super(context);
        initPlayer();
    }

    public ListGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public ListGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlayer();
    }

    private void setPendingFile(File file) {
        this.file = file;
        this.pending = true;
    }

    public static void setAnimationEnabled(boolean animationEnabled) {
        ListGifView.animationEnabled = animationEnabled;
        // Only enabling notifies; disabling takes effect when each thread next checks the flag.
        if (animationEnabled) synchronized (ListGifView.pauseLock) {
            ListGifView.pauseLock.notifyAll();
        }
    }

    private void initPlayer() {
        player = new GifDecoder(DisplayOptions.create(getResources()));
    }

    public void release() {
        player.recycleFrames();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the frames before stopping the thread. Since thread becomes null, a later setSrc
        // starts a new thread.
        release();
        if (thread != null) thread.terminate();
        thread = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            // The placeholder only sizes the view; the current frame is drawn over it, fitted and
            // centred.
            if (frame != null && !frame.isRecycled()) {
                matrix.setRectToRect(new RectF(0, 0, frame.getWidth(), frame.getHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
                canvas.drawBitmap(frame, matrix, null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void setSrc(File file) {
        setPendingFile(file);
        // Only a call made while no thread is attached starts one; later calls rely on it seeing pending.
        if (thread == null) {
            thread = new ListGifThread(this);
            thread.start();
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A transparent ColorDrawable reused across calls, given bounds equal to the image's
        // decoded width and height.
        if (drawable == null) drawable = new ColorDrawable(0);
        drawable.setBounds(0, 0, options.outWidth, options.outHeight);
        setImageDrawable(drawable);
    }
}

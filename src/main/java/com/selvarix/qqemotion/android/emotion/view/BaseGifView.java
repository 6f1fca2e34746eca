/*
 * ImageView that plays a GIF file frame by frame. setSrc recycles the old frames, starts
 * asynchronous decoding in GifDecoder and replaces any running BaseGifThread. That thread writes
 * each new frame into the frame field, and onDraw hands the frame to ImageView. Detaching stops
 * the thread and marks it for restart, and the next attach starts a fresh one.
 */
package com.selvarix.qqemotion.android.emotion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import com.selvarix.qqemotion.android.framework.gif.GifDecoder;
import com.selvarix.qqemotion.util.DisplayOptions;

public class BaseGifView extends ImageView {
    Matrix matrix = new Matrix();
    GifDecoder player;
    Bitmap frame;
    private BaseGifThread thread;
    /**
     * Set only when detaching stopped a running thread, so a view that never played does not start
     * a thread on attach.
     */
    private boolean restartOnAttach;

    public BaseGifView(Context context) {
        super(context);
        initPlayer();
    }

    public BaseGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public BaseGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlayer();
    }

    private void initPlayer() {
        player = new GifDecoder(DisplayOptions.create(getResources()));
    }

    private void startThread() {
        // Tells any previous thread to stop, so only the new one keeps advancing the decoder once
        // the old one wakes.
        if (thread != null) thread.terminate();
        thread = new BaseGifThread(this);
        thread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (restartOnAttach) {
            restartOnAttach = false;
            startThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (thread != null) {
            thread.terminate();
            thread = null;
            restartOnAttach = true;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recycled frames are skipped, because setSrc may recycle frames while this field still
        // holds one.
        if (frame != null && !frame.isRecycled()) {
            super.setImageBitmap(frame);
            super.onDraw(canvas);
        }
    }

    public void setSrc(File file) {
        if (player != null) player.recycleFrames();
        try {
            final FileInputStream inStream = new FileInputStream(file);
            player.readAsync(inStream);
            startThread();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}

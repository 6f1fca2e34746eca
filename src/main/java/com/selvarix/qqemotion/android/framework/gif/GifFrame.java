/*
 * Pairs one rendered frame bitmap with its display delay in milliseconds and the decoder that
 * produced it.
 */
package com.selvarix.qqemotion.android.framework.gif;

import android.graphics.Bitmap;

/**
 * 帧数据
 *
 */
class GifFrame {
    final GifDecoder owner;
    public Bitmap bitmap;
    public int delay;
    public GifFrame(GifDecoder owner,Bitmap bitmap, int delay) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.delay = delay;
    }
}

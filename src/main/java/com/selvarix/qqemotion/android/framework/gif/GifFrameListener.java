/*
 * Callback that receives the first decoded frame when a GifDecoder is built with a listener.
 */
package com.selvarix.qqemotion.android.framework.gif;

import android.graphics.Bitmap;

public interface GifFrameListener {
    public void onFrameDecoded(Bitmap bitmap);
}

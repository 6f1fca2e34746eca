/*
 * GIF view for the preview panel that scales each frame so its longer side fills the view's width,
 * then centres it.
 */
package com.selvarix.qqemotion.android.emotion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class TypeGifView extends BaseGifView {
    Paint paint = new Paint();

    public TypeGifView(Context context) {
        super(context);
    }

    public TypeGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypeGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a usable frame, drawing falls to BaseGifView.onDraw.
        if (frame == null || frame.isRecycled())
            super.onDraw(canvas);
        else {
            // Example: a 200 by 100 frame in a 300 by 300 view gives factor 1.5, a 300 by 150
            // image, dx 0 and dy 75.
            final int size = frame.getWidth() > frame.getHeight() ? frame.getWidth() : frame.getHeight();
            final float factor = (float) getWidth() / (float) size;
            final int dx = (int) ((getWidth() - frame.getWidth() * factor) / 2),
                    dy = (int) ((getHeight() - frame.getHeight() * factor) / 2);
            matrix.setScale(factor, factor);
            matrix.postTranslate(dx, dy);
            canvas.drawBitmap(frame, matrix, paint);
        }
    }
}

/*
 * Animation loop for a BaseGifView. Until terminate is called, it pulls the decoder's next frame
 * into the view, requests a redraw from this background thread, and then sleeps for the frame's
 * delay.
 */
package com.selvarix.qqemotion.android.emotion.view;

class BaseGifThread extends Thread {
    final BaseGifView owner;
    private volatile boolean running = true;

    BaseGifThread(BaseGifView baseGifView) {
        owner = baseGifView;
    }

    public void terminate() {
        // Takes effect only after the current sleep ends.
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            owner.frame = owner.player.getNextFrame();
            if (null != owner.frame) {
                owner.postInvalidate();
            }
            try {
                Thread.sleep(owner.player.getDelay());
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}

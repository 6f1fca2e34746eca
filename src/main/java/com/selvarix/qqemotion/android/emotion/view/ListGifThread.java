/*
 * Animation loop for one ListGifView; a static lock lets all such threads pause together. Each
 * pass waits while animation is disabled, loads a file the view marked pending, fetches the next
 * frame, posts a redraw to the UI thread, and sleeps for the frame delay.
 */
package com.selvarix.qqemotion.android.emotion.view;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

class ListGifThread extends Thread {
    final ListGifView owner;
    private volatile boolean running = true;

    ListGifThread(ListGifView listGifView) {
        owner = listGifView;
    }

    public void terminate() {
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            synchronized (ListGifView.pauseLock) {
                // Waits at most once per pass; any notify resumes the pass.
                if (!ListGifView.animationEnabled) try {
                    ListGifView.pauseLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (owner.pending) {
                // Cleared before loading, so a setSrc that arrives during the read sets it again
                // and is loaded on the next pass.
                owner.pending = false;
                if (owner.player != null) {
                    owner.player.recycleFrames();
                }
                try {
                    final FileInputStream inStream = new FileInputStream(owner.file);
                    owner.player.readAsync(inStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            owner.frame = owner.player.getNextFrame();
            if (null != owner.frame) owner.post(owner.frameUpdater);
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

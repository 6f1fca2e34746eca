package com.selvarix.qqemotion.android.download.ui;

import android.os.Message;

import java.io.File;

class DeleteEmotionTask implements Runnable {
    final ItemClickListener clickListener;
    final String path;

    DeleteEmotionTask(ItemClickListener clickListener, String path) {
        this.clickListener = clickListener;
        this.path = path;
    }

    /**
     * Runs on the worker thread and deletes the emotion's file. The path is then sent to the
     * handler, which updates the list.
     */
    @Override
    public void run() {
        File file = clickListener.fragment.fileMap.get(path);
        if (file != null) {
            file.delete();
        }
        Message msg = clickListener.fragment.handler.obtainMessage();
        msg.obj = path;
        clickListener.fragment.handler.sendMessage(msg);
    }
}

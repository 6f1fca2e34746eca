package com.selvarix.qqemotion.android.download.ui;

import android.os.Handler;
import android.os.Message;

class RemoveEmotionHandler extends Handler {
    final SdCardEmotionFragment fragment;

    RemoveEmotionHandler(SdCardEmotionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String path = (String) msg.obj;

        fragment.files.remove(path);
        fragment.fileMap.remove(path);
        fragment.progressDialog.dismiss();
        fragment.refresh();
    }
}

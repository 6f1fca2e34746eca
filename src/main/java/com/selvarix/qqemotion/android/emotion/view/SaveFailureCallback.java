/*
 * Runs on the UI thread after a failed save copy and shows a short toast with a fixed failure
 * message, using the preview's context.
 */
package com.selvarix.qqemotion.android.emotion.view;

import android.widget.Toast;

class SaveFailureCallback implements Runnable {
    final SaveToWeixinTask task;

    SaveFailureCallback(SaveToWeixinTask saveToWeixinTask) {
        task = saveToWeixinTask;
    }

    @Override
    public void run() {
        Toast.makeText(task.owner.owner.context, "表情复制失败", Toast.LENGTH_SHORT).show();
    }
}

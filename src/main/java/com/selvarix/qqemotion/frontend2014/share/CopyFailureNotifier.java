/*
 * Shows a short failure toast on the copy task's activity; CopyTask posts it to its handler when
 * copying the file throws an IOException.
 */
package com.selvarix.qqemotion.frontend2014.share;

import android.widget.Toast;

class CopyFailureNotifier implements Runnable{
    final CopyTask task;

    CopyFailureNotifier(CopyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.activity, "表情复制失败", Toast.LENGTH_SHORT).show();
    }
}

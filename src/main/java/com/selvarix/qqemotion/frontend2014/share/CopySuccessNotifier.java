/*
 * Shows a short toast with the saved-to-gallery string resource, using the copy task's activity as
 * context; CopyTask posts it to its handler after a successful copy and media scan.
 */
package com.selvarix.qqemotion.frontend2014.share;

import android.widget.Toast;

import com.selvarix.qqemotion.R;

class CopySuccessNotifier implements Runnable{
    final CopyTask task;

    CopySuccessNotifier(CopyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.activity, task.activity.getString(R.string.toast_saved_to_gallery), Toast.LENGTH_SHORT).show();
    }
}

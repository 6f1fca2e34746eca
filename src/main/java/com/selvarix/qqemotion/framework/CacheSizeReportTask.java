/*
 * Runs on the Handler's thread; it formats the measured byte count and hands the text to the
 * measuring task's callback.
 */
package com.selvarix.qqemotion.framework;

class CacheSizeReportTask implements Runnable {
    final CacheSizeTask task;
    final float size;

    CacheSizeReportTask(CacheSizeTask task, float size) {
        this.task = task;
        this.size = size;
    }

    @Override
    public void run() {
        task.callback.onSizeFormatted(task.manager.formatSize(size, SizeUnit.Byte));
    }
}

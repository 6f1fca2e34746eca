/*
 * Repeating upload trigger: each run posts a new UploadTask on the default EventBus, then
 * reschedules itself on the service's scheduler after the current getUploadDelay seconds.
 */
package com.selvarix.qqemotion.android.statistics.service;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

/**
 * 上传日志的调度器，每次执行时抛出上传日志事件，并重新安排自身，实现间隔定时执行
 */
class UploadScheduler implements Runnable {

    final StatisticService service;

    UploadScheduler(StatisticService service) {
        this.service = service;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new UploadTask(service, service));
        service.scheduler.schedule(this, service.getUploadDelay(), TimeUnit.SECONDS);
    }
}

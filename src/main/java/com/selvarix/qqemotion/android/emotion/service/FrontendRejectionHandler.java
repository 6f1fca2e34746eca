package com.selvarix.qqemotion.android.emotion.service;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The frontend queue is unbounded, so a task is only rejected once the executor has shut down.
 * It is dropped and logged.
 */
class FrontendRejectionHandler implements RejectedExecutionHandler {
    final EmotionDownloadService service;

    FrontendRejectionHandler(EmotionDownloadService service) {
        this.service = service;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        EmotionDownloadService.log.debug("frontend download rejected: " + r);
    }
}

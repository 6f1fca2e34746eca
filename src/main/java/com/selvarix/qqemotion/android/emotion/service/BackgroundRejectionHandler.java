package com.selvarix.qqemotion.android.emotion.service;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Like FrontendRejectionHandler: only an executor that has shut down rejects. The package is
 * dropped and logged, and its status stays where it was.
 */
class BackgroundRejectionHandler implements RejectedExecutionHandler {
    final EmotionDownloadService service;

    BackgroundRejectionHandler(EmotionDownloadService service) {
        this.service = service;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        EmotionDownloadService.log.debug("background download rejected: " + r);
    }
}

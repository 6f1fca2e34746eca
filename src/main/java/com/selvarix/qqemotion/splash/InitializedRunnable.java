package com.selvarix.qqemotion.splash;

import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

/**
 * Posted to the UI thread on a later launch once any upgrade steps have run.
 */
class InitializedRunnable implements Runnable {

    private final SplashInitTask task;

    InitializedRunnable(SplashInitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        LoggerFactory.getLogger("SplashActivity").debug("initialized, first launch: " + task.activity.initStarted);
    }
}

package com.selvarix.qqemotion.splash;

import android.widget.Toast;

/**
 * Shows one of the splash's progress messages; posted to the UI thread by the init task.
 */
class ShowMessageRunnable implements Runnable {

    private final SplashActivity activity;
    private final int message;

    ShowMessageRunnable(SplashActivity activity, int message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}

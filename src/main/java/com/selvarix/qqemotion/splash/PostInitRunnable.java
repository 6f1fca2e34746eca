package com.selvarix.qqemotion.splash;

/**
 * Runs on the UI thread once the HTTP client is set up: starts the hot-word and dictionary
 * refreshes whose timers have lapsed.
 */
class PostInitRunnable implements Runnable {

    private final SplashActivity activity;

    PostInitRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateHotWords();
        activity.updateDictionary();
    }
}

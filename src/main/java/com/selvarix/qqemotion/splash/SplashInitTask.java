/*
 * Performs splash start-up work off the UI thread and then opens the main screen. doInBackground
 * delegates to runInitialization, which uses the HAS_INITIALISED flag to choose first-run seeding
 * or version upgrades, configures HTTP and keeps the splash on screen. onPostExecute then starts
 * MainActivity2_0 and finishes the splash.
 */
package com.selvarix.qqemotion.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.selvarix.qqemotion.frontend2_0.activity.MainActivityIntentBuilder;

class SplashInitTask extends AsyncTask<Void, Void, Void> {

    final SplashActivity activity;

    SplashInitTask(SplashActivity activity) {
        this.activity = activity;
    }

    protected Void runInitialization(Void[] voids) {
        long start = System.currentTimeMillis();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        SharedPreferences pref = activity.getSharedPreferences("DEFAULT_EMOTIONS", Context.MODE_PRIVATE);
        // HAS_INITIALISED is written only after loadInitialData returns, so a run killed midway
        // seeds again at the next launch.
        if (!pref.getBoolean("HAS_INITIALISED", false)) {

            activity.loadInitialData();
            pref.edit().putBoolean("HAS_INITIALISED", true).apply();

        } else {
            int currentVersion = activity.getVersionCode(activity.getApplicationContext());
            int preVersion = pref.getInt("currentAppVersion", 0);
            // Example: a stored 0 and an installed 12 run the upgrades for 1 through 12.
            if (preVersion < currentVersion) activity.runVersionUpgrades(preVersion, currentVersion);
            activity.runOnUiThread(new InitializedRunnable(this));
        }

        activity.initHttpClient();

        long deltaTime = System.currentTimeMillis() - start;
        // Pads the total time to at least 700 ms; after the 1000 ms sleep this only matters if
        // that sleep was interrupted.
        if (deltaTime < 700) {
            try {
                Thread.sleep(700 - deltaTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    protected void openMainActivity(Void aVoid) {
        activity.startActivity(new MainActivityIntentBuilder(activity).setFirst(activity.initStarted).getIntent());
        activity.finish();
    }

    @Override
    protected Void doInBackground(Void[] params) {
        return runInitialization(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        openMainActivity(aVoid);
    }
}

/*
 * Animates the activity's content linearly, reading its animStartTime, snapTarget and snapDistance
 * and writing contentY before each update.
 */
package com.selvarix.qqemotion.frontend2_0.activity;

// Moves the content toward snapTarget over 100 ms, reposting itself until the time is up.
class ProgressTicker implements Runnable {
    final MainActivity2_0 activity;

    ProgressTicker(MainActivity2_0 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long i = System.currentTimeMillis() - activity.animStartTime;
        if (i > 100) {
            // After 100 ms it lands exactly on snapTarget and stops reposting.
            activity.contentY = activity.snapTarget;
            activity.applyScrollProgress(activity.contentY);
            activity.moveContent(activity.contentY);
        } else {
            // At i = 0 contentY is snapTarget minus snapDistance, and at i = 50 it is snapTarget
            // minus half of that distance.
            activity.contentY = activity.snapTarget - ((100 - i) * activity.snapDistance) / 100.0f;
            activity.applyScrollProgress(activity.contentY);
            activity.moveContent(activity.contentY);
            activity.handler.post(this);
        }
    }
}

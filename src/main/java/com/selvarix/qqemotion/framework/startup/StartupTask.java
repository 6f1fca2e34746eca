package com.selvarix.qqemotion.framework.startup;

import android.app.Activity;

/**
 * A step run on launch: the upgrade step of an app version (see RequestCodeMap).
 */
public interface StartupTask {
    void run(Activity activity);
}

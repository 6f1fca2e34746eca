/*
 * Formats the installed version name into the version_template string shown on the splash screen.
 */
package com.selvarix.qqemotion.splash;

import android.content.Context;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.utils.device.DeviceInfo;

public class AppVersionText {
    // 获取版本号字符串
    static String getVersionText(Context context) {
        return context.getString(R.string.version_template, DeviceInfo.getVersionName(context));
    }
}

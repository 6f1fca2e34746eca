/*
 * Takes the formatted cache size from a measurement, shows it on the fragment's clear-cache label
 * and allows clearing from then on.
 */
package com.selvarix.qqemotion.android.setting.ui;

import com.selvarix.qqemotion.framework.SizeCallback;

class CacheSizeUpdater implements SizeCallback {
    final SettingFragment fragment;


    CacheSizeUpdater(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSizeFormatted(String formatedSize) {
        // For example, a formatted size of 2.5MB makes the label read 清空缓存(2.5MB).
        fragment.cacheText.setText("清空缓存" + "(" + formatedSize + ")");
        fragment.cacheCleared = true;
    }
}

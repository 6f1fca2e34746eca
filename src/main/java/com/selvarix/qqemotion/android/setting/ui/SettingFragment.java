/*
 * Builds the settings screen. It inflates the layout, sends every row's taps to one shared
 * SettingClickListener and restores the Wi-Fi checkbox from preferences. On each resume it starts
 * a new cache-size measurement, which reports through CacheSizeUpdater into cacheText and
 * cacheCleared. The listener and the updater reach these package-private fields directly rather
 * than through methods.
 */
package com.selvarix.qqemotion.android.setting.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.framework.CacheManager;

public class SettingFragment extends Fragment {

    CacheManager cacheManager;

    // becomes true once the cache size has been measured; clearing is only allowed after that
    boolean cacheCleared = false;

    CheckBox wifiCheckBox;
    TextView cacheText;

    /**
     * One listener instance serves all rows and tells them apart by view id.
     */
    View.OnClickListener clickListener = new SettingClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        view.findViewById(R.id.fragment_setting_tv_rate).setOnClickListener(clickListener);
        view.findViewById(R.id.fragment_setting_tv_suggestion).setOnClickListener(clickListener);
        view.findViewById(R.id.fragment_setting_tv_version).setOnClickListener(clickListener);
        view.findViewById(R.id.fragment_setting_tv_help).setOnClickListener(clickListener);
        view.findViewById(R.id.fragment_setting_tv_download_manager).setOnClickListener(clickListener);
        view.findViewById(R.id.fragment_setting_tv_personal_center).setOnClickListener(clickListener);
        view.findViewById(R.id.fragment_setting_tv_wifi).setOnClickListener(clickListener);

        wifiCheckBox = (CheckBox) view.findViewById(R.id.fragment_setting_cb_wifi);
        // The clear-cache row is both a click target and the label that CacheSizeUpdater rewrites
        // with the measured size.
        cacheText = (TextView) view.findViewById(R.id.fragment_setting_tv_clear_cache);
        cacheText.setOnClickListener(clickListener);

        // A missing key counts as true, so the Wi-Fi notice is on until the user turns it off.
        boolean isWifiChecked = getActivity().getSharedPreferences("DEFAULT_EMOTIONS", Context.MODE_PRIVATE).getBoolean("WIFI_NOTICE", true);
        wifiCheckBox.setChecked(isWifiChecked);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new manager is made on every resume, so the size is measured again each time the
        // screen comes back. The Handler is created on the thread running onResume, which is the
        // main thread.
        cacheManager = new CacheManager(getActivity());
        cacheManager.measureSize(new CacheSizeUpdater(this), new Handler());
    }


}

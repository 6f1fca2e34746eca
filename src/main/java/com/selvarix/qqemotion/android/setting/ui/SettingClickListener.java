/*
 * Handles every tap on the settings screen and tells the rows apart by view id. Depending on the
 * row, it opens the store page, feedback, help, download manager or personal center, shows a
 * version dialog, toggles the Wi-Fi notice preference, or clears the cache. It reads and writes
 * SettingFragment's package-private fields directly, so clicks rely on onCreateView having found
 * the views and on onResume having created cacheManager.
 */
package com.selvarix.qqemotion.android.setting.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.download.activity.DownloadManagerActivity;
import com.selvarix.qqemotion.android.help.activity.HelpActivity;
import com.selvarix.qqemotion.android.user.activity.PersonalCenterActivity;

class SettingClickListener implements View.OnClickListener {

    final SettingFragment fragment;

    SettingClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_setting_tv_rate:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + fragment.getActivity().getPackageName()));
                // Checks that some app can handle the market URI before starting it, because
                // startActivity throws when no activity matches. Without one, a dialog tells the
                // user so, and its button only closes the dialog.
                if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
                    fragment.startActivity(intent);
                } else {
                    new AlertDialog.Builder(fragment.getActivity()).setMessage(R.string.something_wrong_market).setPositiveButton(R.string.well,null).create().show();
                }
                break;
            case R.id.fragment_setting_tv_suggestion:
                // Hands off to the feedback library's own feedback screen, built from the hosting
                // activity.
                FeedbackAgent agent = new FeedbackAgent(fragment.getActivity());
                agent.startFeedbackActivity();
                break;
            case R.id.fragment_setting_tv_version:
                final AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity()).create();
                View view = View.inflate(fragment.getActivity(), R.layout.item_version, null);

                TextView textView = (TextView) view.findViewById(R.id.item_version_tv_versionName);
                // If the package lookup fails this stays empty and the layout's default text is
                // kept. Otherwise a versionName of 1.2.0 is shown as V1.2.0.
                String versionName = "";
                try {
                    versionName = "V" + fragment.getActivity().getPackageManager().getPackageInfo(fragment.getActivity().getPackageName(),0).versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (! TextUtils.isEmpty(versionName)) {
                    textView.setText(versionName);
                }

                // The close icon gets the dialog built above through CloseDialogListener, so it
                // can close this same dialog.
                view.findViewById(R.id.item_version_iv_close).setOnClickListener(new CloseDialogListener(this, dialog));
                // Zero spacing on all four sides lets the custom layout fill the dialog.
                dialog.setView(view, 0, 0, 0, 0);
                dialog.show();
                break;
            case R.id.fragment_setting_tv_help:
                fragment.startActivity(new Intent(fragment.getActivity(), HelpActivity.class));
                break;
            case R.id.fragment_setting_tv_download_manager:
                fragment.startActivity(new Intent(fragment.getActivity(), DownloadManagerActivity.class));
                break;

            case R.id.fragment_setting_tv_wifi:
                // The whole row toggles the checkbox. The new state is saved under WIFI_NOTICE in
                // DEFAULT_EMOTIONS, the same key SettingFragment reads, with a default of true,
                // when it builds the view.
                if (fragment.wifiCheckBox.isChecked()) {
                    fragment.wifiCheckBox.setChecked(false);
                } else {
                    fragment.wifiCheckBox.setChecked(true);
                }
                SharedPreferences sharedPreferences = fragment.getActivity().getSharedPreferences("DEFAULT_EMOTIONS", Context.MODE_PRIVATE);
                sharedPreferences.edit().putBoolean("WIFI_NOTICE", fragment.wifiCheckBox.isChecked()).apply();
                break;

            case R.id.fragment_setting_tv_personal_center:
                fragment.startActivity(new Intent(fragment.getActivity(),PersonalCenterActivity.class));
                break;

            case R.id.fragment_setting_tv_clear_cache:
                // Taps before any size has been reported do nothing, so cacheManager is only used
                // after onResume has created it and started measuring.
                if (fragment.cacheCleared) {
                    fragment.cacheManager.clearCache();
                }
                break;
            default:
                break;
        }
    }


}

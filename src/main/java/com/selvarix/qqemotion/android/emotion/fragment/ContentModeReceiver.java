/*
 * A broadcast receiver owned by EmotionContentFragment that re-runs loadEmotions when the view
 * mode changes or when emotion data arrives for the shown package. Both branches act only while
 * the current mode is list, so the broadcasts are ignored in any other mode.
 */
package com.selvarix.qqemotion.android.emotion.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvarix.qqemotion.android.emotion.mode.ViewMode;
import com.selvarix.qqemotion.android.emotion.mode.ViewModeManager;

/**
 * 切换显示模式及表情数据获取广播
 */
class ContentModeReceiver extends BroadcastReceiver {

    final EmotionContentFragment fragment;

    ContentModeReceiver(EmotionContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.selvarix.qqemotion.EMOTION_MODE_CHANGE".equals(action)) {
            // 如果切换成列表模式，重新加载表情列表
            if (ViewModeManager.getInstance().getMode(context) == ViewMode.list) {
                fragment.loadEmotions();
            }
        } else if ("com.selvarix.qqemotion.EMOTION_DATA_GOT".equals(action)) {
            if (ViewModeManager.getInstance().getMode(context) == ViewMode.list) {
                // A missing packageId extra reads as -1, which matches only if the shown package's
                // aid is -1.
                int packageId = intent.getIntExtra("packageId", -1);
                if (packageId == fragment.packageInfo.aid) {
                    fragment.loadEmotions();
                }
            }
        }
    }
}

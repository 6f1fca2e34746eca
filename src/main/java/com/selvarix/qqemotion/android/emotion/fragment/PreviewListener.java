/*
 * Forwards an emotion preview from the page list to the host activity after logging two analytics
 * events. The second event joins the package and emotion names with an underscore; for example,
 * package cat and emotion 01 give cat_01.
 */
package com.selvarix.qqemotion.android.emotion.fragment;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;
import com.selvarix.qqemotion.android.emotion.packagelist.EmotionPreviewListener;

class PreviewListener implements EmotionPreviewListener {
    final EmotionPageFragment fragment;

    PreviewListener(EmotionPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreview(String emotionName, Drawable frist) {
        FragmentActivity activity = fragment.getActivity();
        String packageName = fragment.packageInfo.name;
        //友盟统计代码
        MobclickAgent.onEvent(activity, "packagePreview", packageName);
        MobclickAgent.onEvent(activity, "emotPreview", packageName + "_" + emotionName);
        fragment.callback.showPreview(fragment.getPackageId(), emotionName, frist);
    }
}

/*
 * Reacts to download, copy and scroll broadcasts for a resumed EmotionPageFragment by updating its
 * adapter or list. Each download and copy action is checked against the fragment's package aid,
 * with -1 read when the packageId extra is absent, so fragments for other packages skip it. The
 * scroll-to-top action has no such check, so every resumed page fragment scrolls.
 */
package com.selvarix.qqemotion.android.emotion.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.mode.ViewMode;
import com.selvarix.qqemotion.android.emotion.mode.ViewModeManager;
import com.selvarix.qqemotion.android.emotion.packagelist.EmotionItemView;

class StatusReceiver extends BroadcastReceiver {

    final EmotionPageFragment fragment;

    StatusReceiver(EmotionPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        EmotionPageFragment.LOG.debug("receive broadcast");
        if ("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS".equals(action)) {

            int packageId = intent.getIntExtra("packageId", -1);

            if (packageId == fragment.packageInfo.aid) {
                EmotionPageFragment.LOG.debug("update download status of package:" + packageId);
                final String downloadStatus = intent.getStringExtra("downloadStatus");
                fragment.adapter.setDownloadStatus(downloadStatus);
            }
        } else if ("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_FAILED".equals(action)) {

            int packageId = intent.getIntExtra("packageId", -1);

            if (packageId == fragment.packageInfo.aid) {
                EmotionPageFragment.LOG.debug("download package failed:" + packageId);
                // On failure the status is reset to null before the user is told with a toast.
                fragment.adapter.setDownloadStatus(null);
                String msg = "表情包:\n" + fragment.packageInfo.name + "\n下载失败，请重试";
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        } else if ("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS_FINISHED".equals(action)) {

            int packageId = intent.getIntExtra("packageId", -1);

            // Both a finished background download and a successful copy re-enable the download
            // button; only the copy also shows a toast.
            if (packageId == fragment.packageInfo.aid) {
                EmotionPageFragment.LOG.debug("download package finished:" + packageId);
                fragment.adapter.enableDownloadButton();
            }
        } else if ("com.selvarix.qqemotion.COPY_EMOTION_FILES_SUCC".equals(action)) {

            int packageId = intent.getIntExtra("packageId", -1);
            if (packageId == fragment.packageInfo.aid) {
                EmotionPageFragment.LOG.debug("copy package finished:" + packageId);
                fragment.adapter.enableDownloadButton();
                Toast.makeText(fragment.getActivity(),
                        context.getString(R.string.copy_succ_promat), Toast.LENGTH_SHORT).show();
            }
        } else if ("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FINISH".equals(action)) {
            EmotionPageFragment.LOG.debug("接收到表情下载完成广播");
            // 如果当前是列表模式，收到表情下载完成广播，更新列表中的图片
            if (ViewModeManager.getInstance().getMode(context) == ViewMode.list) {
                // 判断广播中的表情档是不是当前表情
                int packageId = intent.getIntExtra("packageId", -1);
                if (packageId == fragment.packageInfo.aid) {
                    EmotionPageFragment.LOG.debug("是当前表情包的表情");
                    String imgName = intent.getStringExtra("imgURL");
                    EmotionPageFragment.LOG.debug("下载完成的表情文件名称为：" + imgName);
                    // Only an item view that onDownload recorded for this image name is updated;
                    // if no view is bound to the image, nothing happens.
                    if (fragment.cacheViews.containsKey(imgName)) {
                        EmotionPageFragment.LOG.debug("当前显示的缓存中有这个表情！显示");
                        EmotionItemView itemView = fragment.cacheViews.get(imgName);
                        // The view is rebound with the file the adapter gives for this image name.
                        itemView.bind(fragment.adapter.getEmotionFile(imgName), imgName);
                    }
                }
            }
        } else if ("com.selvarix.qqemotion.ACTION_TO_TOP".equals(action)) {
            // Scrolls smoothly back to the first row, for any package.
            fragment.getListView().smoothScrollToPosition(0);
        }
    }
}

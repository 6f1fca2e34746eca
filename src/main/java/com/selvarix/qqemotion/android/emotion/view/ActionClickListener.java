/*
 * Handles clicks on the preview panel's send and save buttons. Send records the shown file in the
 * recent list and opens SendToActivity with the file's path. Save copies the file into the save
 * folder through SaveToWeixinTask on the panel's shared executor. Both buttons need the file set
 * by showFile, and show an error toast while it is null.
 */
package com.selvarix.qqemotion.android.emotion.view;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.activities.SendToActivity;
import com.selvarix.qqemotion.android.recent.db.RecentEmotDao.RecentEmotion;
import com.selvarix.qqemotion.services.storage.CacheDirectory;

import java.io.File;

class ActionClickListener implements View.OnClickListener {
    final EmotionPreviewView owner;

    ActionClickListener(EmotionPreviewView emotionPreviewView) {
        owner = emotionPreviewView;
    }
    @Override
    public void onClick(View view) {
        // The send and save views are told apart by identity, so each host's layout may name
        // them as it likes.
        if (view == owner.actionView) {
                if (owner.file == null) owner.showError();
                else {
                    // Insertion is skipped when the name is already recorded, so repeated sends
                    // leave one recent entry per file name.
                    if (!owner.recentDao.isExist(owner.file.getName())) {
                        owner.recentDao.insert(new RecentEmotion(owner.file.getName()));
                    }
                    owner.context.startActivity(SendToActivity.createEmotionIntent(owner.context, owner.file.getAbsolutePath(), owner.statistics));
                }
        } else if (view == owner.toggleView) {
                if (owner.file == null) owner.showError();
                else {
                    File directory = CacheDirectory.getDirectory(owner.context.getString(R.string.save_folder_name));
                    if (!directory.exists()) directory.mkdirs();
                    // Same key form that showFile looks up and SaveToWeixinTask marks as saved.
                    // For abc.gif on Android this gives /abc.gif.
                    final String relativePath = File.separatorChar + owner.file.getName();
                    MobclickAgent.onEvent(owner.context, "packageSaveToWX", owner.emotionKey);
                    MobclickAgent.onEvent(owner.context, "emotSaveToWX", owner.emotionKey+"_"+relativePath);
                    final File target = new File(directory, owner.file.getName());
                    // The copy runs off the UI thread, and the task reports success or failure
                    // back through its UI-thread callbacks.
                    owner.executor.execute(new SaveToWeixinTask(this, target, relativePath));
                }
        }
    }
}

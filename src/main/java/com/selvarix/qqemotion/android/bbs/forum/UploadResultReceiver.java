/*
 * Receives upload broadcasts for UploadAvatarDialog and acts only on the one whose file matches
 * the dialog's uploadFile. A failure shows the broadcast's message as a toast. A success saves the
 * new avatar in the current user cache, reports RESULT_OK to the dialog's target fragment, logs a
 * statistic and posts the updated user on the EventBus. The dialog is dismissed after each
 * broadcast it receives, matching or not.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.android.user.cache.CurrentUserCache;

import de.greenrobot.event.EventBus;

import java.io.File;

class UploadResultReceiver extends BroadcastReceiver {

    final UploadAvatarDialog fragment;

    UploadResultReceiver(UploadAvatarDialog dialog) {
        fragment = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UploadAvatarDialog.logger.debug("receive upload broadcast");
        // The extra is read as a Serializable File, so the sender must put a File under this key.
        File file = (File) intent
                .getSerializableExtra("uploadFilePath");
        // Broadcasts for other files skip both branches and only close the dialog.
        if (file.equals(fragment.uploadFile)) {
            if ("com.selvarix.qqemotion.UPLOAD_FAILED"
                    .equals(intent.getAction())) {
                UploadAvatarDialog.logger.debug("upload failed");
                String errorReason = intent
                        .getStringExtra("com.selvarix.qqemotion.UPLOAD_FAILED_MSG");
                Toast.makeText(fragment.getActivity(), errorReason,
                        Toast.LENGTH_SHORT).show();
            } else if ("com.selvarix.qqemotion.UPLOAD_SUCCESS"
                    .equals(intent.getAction())) {
                UploadAvatarDialog.logger.debug("upload success");
                String avatar = intent
                        .getStringExtra("com.selvarix.qqemotion.UPLOAD_SUCCESS_PATH");
                CurrentUserCache cache = new CurrentUserCache();

                // 保存当前用户的头像
                cache.saveAvatar(fragment.getActivity(), avatar);
                // No Intent goes with the result; the new avatar is already in the cache saved
                // just above.
                fragment.getTargetFragment().onActivityResult(
                        fragment.getTargetRequestCode(),
                        Activity.RESULT_OK, null);

                StatisticService.logBbsModifyAvatarSucc(fragment.getActivity(), avatar);

                // getCurrentUser is called after saveAvatar, so the posted profile is read once
                // the new avatar is stored.
                EventBus.getDefault().post(cache.getCurrentUser(fragment.getActivity()));
            }
        }
        // close dialog
        fragment.dismissAllowingStateLoss();
    }
}

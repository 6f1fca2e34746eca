/*
 * Handles the submit button of NewTopicActivity. If the current user has no nickname, it shows a
 * toast and opens a NickNameDialog; otherwise it opens a SubmitPostDialog with the activity's
 * topic type, title, content and chosen images.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.selvarix.qqemotion.android.bbs.forum.NickNameDialog;
import com.selvarix.qqemotion.android.bbs.forum.SubmitPostDialog;
import com.selvarix.qqemotion.android.user.cache.CurrentUserCache;

class SubmitClickListener implements View.OnClickListener {
    final NewTopicActivity activity;

    SubmitClickListener(NewTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 显示确认提交的dialog

        String nickName = new CurrentUserCache().getCurrentUser(activity).getNickname();
        // A null nickname and an empty one both count as missing; the name dialog is shown under
        // the tag setName.
        if (TextUtils.isEmpty(nickName))
        {
            Toast.makeText(activity, "请先设置昵称", Toast.LENGTH_SHORT).show();
            DialogFragment dialog = NickNameDialog.newInstance(nickName == null ? "" : nickName.trim());
            dialog.show(activity.getSupportFragmentManager(), "setName");
        }
        else
        {
            {

                // Stays null when no images were set; otherwise the set is copied into an array of
                // its size, so two chosen names give a String[2].
                String[] images = null;
                if (null != activity.tags)
                {
                    images = (String[]) activity.tags.toArray(new String[activity.tags.size()]);
                }

                DialogFragment dialog = SubmitPostDialog.newInstance(activity.topicType,
                    activity.title,
                    activity.content,
                    images);

                dialog.show(activity.getSupportFragmentManager(), "submitting");
            }
        }

    }
}

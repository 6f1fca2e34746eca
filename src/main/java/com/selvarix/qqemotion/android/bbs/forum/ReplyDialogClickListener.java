/*
 * Performs the two actions of ReplyCommentDialog, chosen by the tapped view's id. Reply first
 * requires the current user to have a nickname; without one it shows a toast, opens NickNameDialog
 * and returns early, so the menu stays open. With a nickname, it passes the formatted floor title
 * and the user id to the target fragment as a RESULT_OK onActivityResult call. Download opens
 * EmotionDownloadDialog with the emotion names and the topic id.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.user.cache.CurrentUserCache;

class ReplyDialogClickListener implements View.OnClickListener {
    final ReplyCommentDialog owner;

    ReplyDialogClickListener(ReplyCommentDialog replyCommentDialog) {
        this.owner = replyCommentDialog;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_floor:
                //回复
                CurrentUserCache cache = new CurrentUserCache();
                String userName = cache.getCurrentUser(owner.getActivity()).getNickname();
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(owner.getActivity(), "请先设置昵称", Toast.LENGTH_SHORT).show();
                    // At this point userName is null or empty, so the nickname dialog always
                    // starts with an empty string.
                    DialogFragment fragment = NickNameDialog.newInstance(userName == null ? "" : userName.trim());
                    fragment.show(owner.getActivity().getSupportFragmentManager(), "set name");
                    return;
                }

                ReplyCommentDialog.LOG.debug("回复：" + owner.formatFloorTitle(owner.floorName) + ", userId: " + owner.userId);
                Intent intent = new Intent();
                intent.putExtra("replyText", owner.formatFloorTitle(owner.floorName));
                intent.putExtra("userId", owner.userId);
                // onActivityResult is called directly on the target; its request code lets the
                // target tell this reply apart from other results.
                owner.getTargetFragment().onActivityResult(owner.getTargetRequestCode(), Activity.RESULT_OK, intent);
                break;
            case R.id.download_emotion:
                ReplyCommentDialog.LOG.debug("下载：" + net.tsz.afinal.core.Arrays.toString(owner.emotionArray));
                DialogFragment dialog = EmotionDownloadDialog.newInstance(owner.emotionArray, owner.topicId);
                dialog.show(owner.getActivity().getSupportFragmentManager(), "download");
                break;
        }
        // This runs after either completed action and for any unmatched id, but not on the early
        // return for a missing nickname.
        owner.dismiss();
    }
}

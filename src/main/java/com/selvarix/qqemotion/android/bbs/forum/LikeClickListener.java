/*
 * Toggles the like on the shown topic for a user who has a nickname. Without one, it shows a toast
 * and opens the nickname dialog instead of liking.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.bbs.service.LikeService;
import com.selvarix.qqemotion.android.user.cache.CurrentUserCache;
import com.selvarix.qqemotion.android.user.profile.UserProfile;

class LikeClickListener implements View.OnClickListener {

    final TopicDetailFragment fragment;

    LikeClickListener(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CurrentUserCache cache = new CurrentUserCache();
        UserProfile currentUser = cache.getCurrentUser(fragment.getActivity());
        String nickname = currentUser.getNickname();
        // A null, empty or whitespace-free empty nickname blocks liking. The dialog is seeded with
        // the trimmed nickname, or with an empty string when it is null.
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(fragment.getActivity(), "请先设置昵称", Toast.LENGTH_SHORT).show();
            NickNameDialog.newInstance(nickname == null ? "" : nickname.trim()).show(fragment.getActivity().getSupportFragmentManager(), "set name");
        } else {
            BbsPost2 topic = fragment.postDetail.getTopic();
            // The liked flag flips locally before the request is sent, so refreshViews redraws
            // from the new state without waiting for the server.
            topic.setLiked(!topic.isLiked());
            LikeService.sendLike(fragment.getActivity(), topic.getId());
            fragment.refreshViews();
        }
    }
}

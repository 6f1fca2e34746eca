package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;

import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.bbs.service.LikeService;

/**
 * The like button in a department card's footer.
 */
class FooterClickListener implements View.OnClickListener {

    final DepartmentTopicFragment fragment;

    FooterClickListener(DepartmentTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // ItemHolder.fill tags the like layout with its post. The flag flips locally first, so
        // the card redraws before the request is sent.
        BbsPost2 post = (BbsPost2) v.getTag();
        post.setLiked(!post.isLiked());
        fragment.adapter.notifyDataSetChanged();
        LikeService.sendLike(fragment.getActivity(), post.getId());
    }
}

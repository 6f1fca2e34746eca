package com.selvarix.qqemotion.android.concern.home;

import android.view.View;

import de.greenrobot.event.EventBus;
import com.selvarix.qqemotion.android.concern.feed.FollowTask;

class SubscribeToggleListener implements View.OnClickListener {
    final ConcernDetailFragment fragment;

    SubscribeToggleListener(ConcernDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Flips the follow state first, so both the button and FollowTask get the new value.
        boolean isConcern = fragment.concernInfo.toggleFollow();
        fragment.callback.refresh();
        fragment.setFollowButton(isConcern);
        EventBus.getDefault().post(new FollowTask(fragment.getActivity(), isConcern, fragment.pageId));
    }
}

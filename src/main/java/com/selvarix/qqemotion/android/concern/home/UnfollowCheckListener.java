/*
 * Unfollows a page whenever its checkbox in the followed list changes, whatever the new state. It
 * asks ConcernManager to cancel the follow, removes the item from followList, lowers the host's
 * count by one, shows a success message and redraws the list.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.widget.CompoundButton;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.data.ConcernManager;
import com.selvarix.qqemotion.android.concern.feed.ConcernItem;

/**
 * 取消关注列表中表情页的监听器
 */
class UnfollowCheckListener implements CompoundButton.OnCheckedChangeListener {

    final HadConcernFragment fragment;

    UnfollowCheckListener(HadConcernFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        fragment.callback.refreshEmptyState();

        // The checkbox's tag must hold the ConcernItem of its row.
        ConcernItem item = (ConcernItem) buttonView.getTag();
        ConcernManager.getInstance().cancelFollow(fragment.getActivity(), item.getId());

        fragment.followList.remove(item);

        fragment.callback.updateCount(fragment.callback.getFollowCount() - 1);
        fragment.callback.showMessage(fragment.getString(R.string.unfollow_success));
        fragment.adapter.notifyDataSetChanged();

    }
}

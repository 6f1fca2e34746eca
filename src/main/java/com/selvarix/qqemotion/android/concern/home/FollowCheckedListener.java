package com.selvarix.qqemotion.android.concern.home;

import android.widget.CompoundButton;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.data.ConcernManager;
import com.selvarix.qqemotion.android.concern.feed.FollowModel;

/**
 * Follows an item when its check box is ticked and drops it from the unfollowed list. Unticking
 * does nothing.
 */
class FollowCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ConcernFragment owner;

    FollowCheckedListener(ConcernFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            owner.listCallback.markChanged();
            // The button's tag must be the row's FollowModel, or this cast fails.
            FollowModel item = (FollowModel) compoundButton.getTag();
            ConcernManager.getInstance().follow(owner.getActivity(), item.getId());
            owner.items.remove(item);

            // Adds one to the shown follow count for each new follow.
            int count = owner.listCallback.getCount() + 1;
            owner.listCallback.setCount(count);
            owner.listCallback.setTitle(owner.getString(R.string.fragment_title_concern));
            owner.adapter.notifyDataSetChanged();
        }
    }
}

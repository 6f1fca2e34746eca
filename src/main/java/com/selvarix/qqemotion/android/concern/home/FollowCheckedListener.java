/*
 * Follows a concern when its row's button is checked on the list of unfollowed concerns. It tells
 * ConcernManager, removes the item from owner.items, raises the follow count by one, shows a
 * message and refreshes the adapter; unchecking does nothing.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.widget.CompoundButton;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.data.ConcernManager;
import com.selvarix.qqemotion.android.concern.feed.ConcernItem;

class FollowCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ConcernFragment owner;

    FollowCheckedListener(ConcernFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            owner.listCallback.refreshEmptyState();
            // The button's tag must be the row's ConcernItem, or this cast fails.
            ConcernItem item = (ConcernItem) compoundButton.getTag();
            ConcernManager.getInstance().follow(owner.getActivity(), item.getId());
            owner.items.remove(item);

            // Counts locally instead of reloading: with 4 follows, the new count is 5.
            int count = owner.listCallback.getFollowCount() + 1;
            owner.listCallback.updateCount(count);
            owner.listCallback.showMessage(owner.getString(R.string.fragment_title_concern));
            owner.adapter.notifyDataSetChanged();
        }
    }
}

package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;

/**
 * Tapping the dim layer around the folder list closes the list.
 */
class ShowPickerClickListener implements View.OnClickListener {
    final SelectMorePicFragment owner;

    ShowPickerClickListener(SelectMorePicFragment selectMorePicFragment) {
        this.owner = selectMorePicFragment;
    }

    @Override
    public void onClick(View v) {
        owner.closePicker();
    }
}

/*
 * Toggles the folder list when the picker pane is tapped. pickerOpen is true while the list is
 * hidden, so true opens the list and false closes it.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;

class TogglePickerClickListener implements View.OnClickListener {
    final SelectMorePicFragment owner;

    TogglePickerClickListener(SelectMorePicFragment selectMorePicFragment) {
        this.owner = selectMorePicFragment;
    }

    @Override
    public void onClick(View v) {
        if (owner.pickerOpen)  //如果是关闭状态则打开
            owner.openPicker();
        else
            owner.closePicker();//如果是打开状态则关闭
    }
}

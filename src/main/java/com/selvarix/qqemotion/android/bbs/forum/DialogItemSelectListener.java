/*
 * Makes the department rows of SubmitPostDialog act as a single choice. A tap clears every marker
 * in selectedViews, selects the tapped row's marker, enables the submit button and copies the
 * row's ForumTopic tag onto it for DialogConfirmListener.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;

import com.selvarix.qqemotion.R;

import java.util.List;

class DialogItemSelectListener implements View.OnClickListener {
    final SubmitPostDialog owner;

    DialogItemSelectListener(SubmitPostDialog submitPostDialog) {
        this.owner = submitPostDialog;
    }

    @Override
    public void onClick(View v) {
        //状态同步
        for (View selectedView : (List<View>) owner.selectedViews) {
            // Clearing all markers first leaves exactly the tapped row marked.
            selectedView.setSelected(false);
        }
        v.findViewById(R.id.selected).setSelected(true);

        owner.submitButton.setEnabled(true);

        //保存ID
        owner.submitButton.setTag(v.getTag());
    }
}

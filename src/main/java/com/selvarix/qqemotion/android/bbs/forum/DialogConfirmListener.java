/*
 * Handles the submit button of SubmitPostDialog's department picker: it reads the ForumTopic in
 * the clicked view's tag, records its id on the dialog, then starts the upload.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;

import com.selvarix.qqemotion.android.bbs.model.ForumTopic;

class DialogConfirmListener implements View.OnClickListener {
    final SubmitPostDialog owner;

    DialogConfirmListener(SubmitPostDialog submitPostDialog) {
        this.owner = submitPostDialog;
    }

    /**
     * The tag is the ForumTopic that DialogItemSelectListener copied onto the button. departmentId
     * must be set before startSubmit because SubmitPostTask sends it as classify_id.
     */
    @Override
    public void onClick(View v) {
        //保存选定的版面
        owner.departmentId = ((ForumTopic) v.getTag()).getId();

        //摆出等待框，开始上传图片
        owner.startSubmit(owner.dialogView);
    }
}

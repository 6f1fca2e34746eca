/*
 * Click handler for the downloaded-emotion grid, which dispatches on view id. A tapped icon
 * previews its file. A remove button shows the blocking dialog and queues a DeleteEmotionTask on
 * the fragment's single-thread executor.
 */
package com.selvarix.qqemotion.android.download.ui;

import android.view.View;
import android.widget.ImageView;

import com.selvarix.qqemotion.R;

class ItemClickListener implements View.OnClickListener {
    final SdCardEmotionFragment fragment;
    ItemClickListener(SdCardEmotionFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 正常情况点击
            case R.id.emotion_icon:
                // The tag is a file name used as a key into fragment.fileMap by startDownload.
                String path = (String) v.getTag();
                ImageView imageView = (ImageView) v;
                fragment.startDownload(path, imageView.getDrawable());
                break;

            // 编辑模式，删除
            case R.id.remove_button:
                final String removePath = (String) v.getTag();
                fragment.progressDialog.show();
                fragment.executor.execute(new DeleteEmotionTask(this, removePath));
                break;
        }
    }
}

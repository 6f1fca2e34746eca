/*
 * Applies the outcome of the local picture scan to SelectMorePicFragment on the thread whose
 * looper the handler was created with. Message 1 means the scan finished: the hint pane is shown,
 * the progress bar is hidden, and a BbsGridViewAdapter is built over the list stored under
 * scanHint in folderImages. Message 2 means nothing was found: the progress bar is hidden and a
 * toast asks the user to check the SD card. Any other code is ignored.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.selvarix.qqemotion.android.bbs.adapter.BbsGridViewAdapter;

import java.util.List;

class PicScanHandler extends Handler {
    final SelectMorePicFragment owner;

    PicScanHandler(SelectMorePicFragment selectMorePicFragment) {
        this.owner = selectMorePicFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                //本地文件已经扫描结束
                //去掉进度提示框
                owner.contentLayout.setVisibility(View.VISIBLE);
                owner.progressBar.setVisibility(View.GONE);

                //开始加载
                owner.imageList = ((List) owner.folderImages.get(owner.scanHint));
                // The grid adapter is created only here, so gridAdapter stays null until this
                // message arrives.
                owner.gridAdapter = new BbsGridViewAdapter(owner.getActivity(), owner.imageList, owner.itemClickListener);
                owner.gridView.setAdapter(owner.gridAdapter);
                break;
            //没有扫描到本地图片
            case 2:
                owner.progressBar.setVisibility(View.GONE);
                Toast.makeText(owner.getActivity(),
                        "没有扫描到图片，请检查SD卡", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}

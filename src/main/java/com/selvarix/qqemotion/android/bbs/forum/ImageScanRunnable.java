/*
 * Queries the device's external image store, newest first, and groups every picture into albums.
 * The albums go into the fragment's shared folderImages map and its pickedImages name list. An
 * album named by fragment.scanHint is created first and receives every picture, so it sits at
 * index 0 of pickedImages. Named albums follow in order of their first appearance. Pictures whose
 * path is already in selectedPaths come back checked, and the fragment's handler gets message 1
 * when done, or 2 when the query returns no cursor.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.database.Cursor;
import android.provider.MediaStore;

import com.selvarix.qqemotion.android.bbs.model.BbsPost;

import java.util.ArrayList;
import java.util.List;

class ImageScanRunnable implements Runnable {
    final SelectMorePicFragment fragment;

    ImageScanRunnable(SelectMorePicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        // Sorting by date added, descending, puts the newest picture first in each album;
        // AlbumAdapter uses that first picture as the thumbnail.
        Cursor cursor = fragment.getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
        if (cursor != null) {
            List<BbsPost> allImgs = new ArrayList<>(cursor.getCount());
            fragment.folderImages.put(fragment.scanHint, allImgs);
            fragment.pickedImages.add(fragment.scanHint);
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int folderIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String scanImgPath = cursor.getString(dataIndex);
                //根据相册名称对所有图片进行分类
                String scanImgFolder = cursor.getString(folderIndex);
                // One BbsPost instance goes into both the all-pictures list and its album's list,
                // so a change to its checked flag shows in both.
                BbsPost scanImg = new BbsPost(scanImgPath, false);
                if (fragment.selectedPaths.contains(scanImgPath)) {
                    //保留之前已选中的状态
                    scanImg.setChecked(true);
                }
                allImgs.add(scanImg);
                //如果扫描出来的相册名称不在folderImages中，则说明这个相册是个新相册
                if (!fragment.folderImages.containsKey(scanImgFolder)) {
                    List<BbsPost> imgList = new ArrayList<>();
                    imgList.add(scanImg);
                    fragment.pickedImages.add(scanImgFolder);
                    fragment.folderImages.put(scanImgFolder, imgList);
                } else {
                    List<BbsPost> imgList = fragment.folderImages.get(scanImgFolder);
                    imgList.add(scanImg);
                }
            }
            //1：扫描完成
            fragment.handler.sendEmptyMessage(1);
            cursor.close();
        } else {
            //2：无法查询图片
            fragment.handler.sendEmptyMessage(2);
        }

    }
}

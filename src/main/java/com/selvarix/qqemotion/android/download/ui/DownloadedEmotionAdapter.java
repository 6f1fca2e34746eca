/*
 * Grid adapter for downloaded emotion files that also rewrites the fragment's footer count from
 * fragment.files on every data-set change.
 */
package com.selvarix.qqemotion.android.download.ui;

import android.content.Context;
import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.packagelist.PackageGridAdapter;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

class DownloadedEmotionAdapter extends PackageGridAdapter {
    final SdCardEmotionFragment fragment;

    DownloadedEmotionAdapter(SdCardEmotionFragment fragment, Context context,List data,  View.OnClickListener listener, FinalBitmap mFinalCore, boolean animated){
        super(context,data,listener,mFinalCore,animated);
        this.fragment = fragment;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // fragment.files is the list loadData passed in as data, so the count follows changes to
        // it; it must be non-null here.
        fragment.footerText.setText(fragment.getString(R.string.downloaded_emotion_count, fragment.files.size()));
    }
}

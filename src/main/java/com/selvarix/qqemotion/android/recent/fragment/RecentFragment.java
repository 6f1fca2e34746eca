/*
 * Shows recently used emotions in a grid. loadData reads every stored recent entry, keeps only
 * their URLs, builds a RecentAdapter over that list with the shared click listener, adds the
 * footer, then swaps the progress bar for the content. Starting a download also logs the click
 * under the recent source. RecentClickListener reads and changes urls and recentDao, so both are
 * set only after loadData has run.
 */
package com.selvarix.qqemotion.android.recent.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.base.EmotionDownloadFragment;
import com.selvarix.qqemotion.android.recent.db.RecentEmotDao;
import com.selvarix.qqemotion.android.recent.db.RecentEmotDao.RecentEmotion;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.android.statistics.service.StatisticSource;
import com.selvarix.qqemotion.db.DaoFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentFragment extends EmotionDownloadFragment {

    List urls;
    RecentEmotDao recentDao;

    private View.OnClickListener clickListener = new RecentClickListener(this);

    @Override
    public void startDownload(String emotionName, Drawable originImg) {
        super.startDownload(emotionName, originImg);

        // The emotion name is logged with a leading file separator added.
        StatisticService.logEmotionClick(context, StatisticSource.recent, File.separator + emotionName);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // adapter stays null until loadData has run; until then a loading toast is shown and the
        // request is dropped.
        if (adapter != null) {
            adapter.setEnabled(enabled);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "正在加载", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected StatisticSource getStatisticSource() {
        return StatisticSource.recent;
    }

    @Override
    public void loadData() {
        urls = new ArrayList();
        recentDao = DaoFactory.createRecentEmotDao();

        for (RecentEmotion recentEmotion : (List<RecentEmotion>) recentDao.queryAll()) {
            urls.add(recentEmotion.getRecentUrl());
        }

        footerText.setText(getString(R.string.recent_count, urls.size()));
        // Created disabled; setEnabled turns it on later.
        adapter = new RecentAdapter(this, getActivity(), urls, clickListener, finalCore, false);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        progressBar.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

}

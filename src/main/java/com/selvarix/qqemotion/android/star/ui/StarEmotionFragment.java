/*
 * Page that lists starred emotions read from StarDbStore and lets each be downloaded, with click
 * handling in StarEmotionClickListener and footer counting in StarEmotionAdapter. loadData creates
 * the store and the starredEmotions list that the adapter, the listener and refresh all work on.
 * While the page is started, a broadcast receiver listens for sync notices.
 */
package com.selvarix.qqemotion.android.star.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.base.EmotionDownloadFragment;
import com.selvarix.qqemotion.android.star.data.StarDbStore;
import com.selvarix.qqemotion.android.star.data.StarStore;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.android.statistics.service.StatisticSource;

import java.util.List;

public class StarEmotionFragment extends EmotionDownloadFragment {

    /**
     * Null until loadData runs; the click listener uses it to delete rows.
     */
    StarStore starStore;
    List starredEmotions;
    private BroadcastReceiver syncReceiver  = new StarEmotionSyncReceiver(this);
    private View.OnClickListener clickListener = new StarEmotionClickListener(this);

    @Override
    public void startDownload(String emotion, Drawable thumb) {
        super.startDownload(emotion, thumb);
        //统计点击下载表情
        StatisticService.logEmotionClick(context, StatisticSource.star,emotion);
    }

    @Override
    protected StatisticSource getStatisticSource() {
        return StatisticSource.star;
    }

    @Override
    public void loadData() {

        starStore = new StarDbStore();
        starredEmotions = starStore.getStarredEmotions(context);

        // The footer count is set here once by hand; later changes update it through
        // StarEmotionAdapter.notifyDataSetChanged.
        footerText.setText(getString(R.string.star_emotion_amount, starredEmotions.size()));
        adapter = new StarEmotionAdapter(this , getActivity(), starredEmotions, clickListener, finalCore, false);

        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Re-reads the starred emotions into the list the adapter shows (after a sync or leaving edit
     * mode). Does nothing before loadData has run.
     */
    @SuppressWarnings("unchecked")
    public void refresh() {
        if (adapter == null) return;
        // The list is refilled in place rather than replaced, since the adapter was built with
        // this very list object.
        starredEmotions.clear();
        starredEmotions.addAll(starStore.getStarredEmotions(context));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so sync broadcasts reach the page only
        // while it is started; the two calls must stay paired, because unregisterReceiver throws
        // for a receiver that is not registered.
        getActivity().registerReceiver(syncReceiver, new IntentFilter("com.selvarix.qqemotion.SYNC_NEW_DATA"));
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(syncReceiver);
    }
}

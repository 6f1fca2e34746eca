/*
 * Shows one forum topic with its posts and an emotion preview layer. onCreate reads topicId,
 * registers a DownloadReceiver for download finish and fail broadcasts, reuses or adds the
 * TopicDetailFragment, builds an EmotionPreviewView over the preview views and wires the back and
 * filter buttons. The PreviewView methods forward to that EmotionPreviewView. startDownload
 * records the requested image as pendingImageUrl, shows the given drawable at once and starts a
 * download; the receiver then shows the file or clears the preview only for that pending image.
 * The filter button cycles through TopicFilter values and passes each one to the fragment.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.forum.TopicDetailFragment;
import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.emotion.EmotionCallback;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;
import com.selvarix.qqemotion.android.emotion.view.EmotionPreviewView;
import com.selvarix.qqemotion.android.emotion.view.PreviewView;
import com.selvarix.qqemotion.android.emotion.view.TypeGifView;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.android.statistics.service.StatisticSource;
import com.selvarix.qqemotion.base.BaseActivity;

import java.io.File;

public class TopicDetailActivity extends BaseActivity implements EmotionCallback, PreviewView {

    /**
     * Created with the activity; the same instance is registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
    private TextView filterView;
    private long topicId;
    /**
     * Starts at all; onCreate applies it right away.
     */
    private TopicFilter filter = TopicFilter.all;

    private TopicDetailFragment detailFragment;
    /**
     * Assigned in onCreate; every PreviewView call and the receiver go through it.
     */
    PreviewView viewDelegate;
    /**
     * Name of the image last requested by startDownload; null until the first request.
     */
    String pendingImageUrl;

    public static Intent createIntent(Context context, long topicId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topicId", topicId);
        return intent;
    }

    private void showFilter(TopicFilter newFilter) {
        filterView.setText(newFilter.getText(this));
        detailFragment.setFilter(newFilter);
    }

    /**
     * Steps to the next filter, logs which one was chosen, then updates the label and the
     * fragment. With two values, each press alternates all, host, all.
     */
    final void toggleFilter() {
        filter = filter.getNext();
        if (filter == TopicFilter.all) {
            StatisticService.logBbsSeeAll(this);
        } else if (filter == TopicFilter.host) {
            StatisticService.logBbsSeeHost(this);
        }
        showFilter(filter);
    }

    /**
     * Also stores the new fragment in the field so that showFilter can reach it.
     */
    protected Fragment createDetailFragment() {
        detailFragment = TopicDetailFragment.newInstance(topicId);
        return detailFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取参数
        final Intent intent = getIntent();
        // -1 when the extra is missing.
        topicId = intent.getLongExtra("topicId", -1);

        // 统计
        StatisticService.logBbsDetailPv(this, topicId);

        // mDownloadFinishReceiver
        final IntentFilter downloadFilter = new IntentFilter("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FINISH");
        downloadFilter.addAction("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FAILED");
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(downloadReceiver, downloadFilter);

        // content view
        setContentView(R.layout.activity_bbs_detail);

        // fragment
        final FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager already holds the earlier fragment in the
        // container, and reusing it avoids adding a second one. This local variable shadows the
        // field; the field is set on both paths, by the instanceof branch or inside
        // createDetailFragment.
        Fragment detailFragment = fm.findFragmentById(R.id.fragment_container);
        if (detailFragment instanceof TopicDetailFragment) {
            this.detailFragment = (TopicDetailFragment) detailFragment;
        }

        if (null == detailFragment)
        {
            detailFragment = createDetailFragment();

            if (null != detailFragment)
            {
                fm.beginTransaction().add(R.id.fragment_container, detailFragment).commit();
            }
        }

        // 预览表情
        final View mPreviewLayout = findViewById(R.id.previewLayout);
        TypeGifView mPreviewView = (TypeGifView) findViewById(R.id.emotionPreview);
        ImageView mStaticPreview = (ImageView) findViewById(R.id.bx);

        // 收藏
        final View fav = findViewById(R.id.fav);
        fav.setOnClickListener(new FavClickListener(this));

        final View mLoadingView = findViewById(R.id.loadingView);
        final View mNoBxView = findViewById(R.id.no_bx_view);
        final TextView mNoBxTextView = (TextView) findViewById(R.id.no_bx_textView);
        final View mPreviewRootView = findViewById(R.id.previewRootLayout);

        viewDelegate = new EmotionPreviewView(
            this,
            mPreviewLayout,
            mPreviewView,
            mStaticPreview,
            mLoadingView,
            mNoBxView,
            mNoBxTextView,
            mPreviewRootView,
            StatisticSource.bbsDetail);

        // actionBar
        final ActionBar bar = getSupportActionBar();
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowHomeEnabled(false);
        bar.setCustomView(R.layout.actionbar_bbs_detail);

        // 返回键
        bar.getCustomView().findViewById(R.id.home).setOnClickListener(new TopicDetailHomeClickListener(this));

        // 过滤键
        filterView = (TextView) bar.getCustomView().findViewById(R.id.filter_spinner);
        filterView.setOnClickListener(new FilterClickListener(this));

        // Applies the starting filter to the label and the fragment; filterView and detailFragment
        // must both be set above.
        showFilter(filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public void clear() {
        viewDelegate.clear();
    }

    @Override
    public void showDrawable(Drawable drawable) {
        viewDelegate.showDrawable(drawable);
    }

    @Override
    public void showDrawableForKey(Drawable drawable, String key) {
        viewDelegate.showDrawableForKey(drawable, key);
    }

    @Override
    public void startDownload(String imageUrl, Drawable drawable) {
        // Set before the download starts so the receiver can match its broadcast; a later call
        // replaces it, so broadcasts for the earlier image are ignored.
        pendingImageUrl = imageUrl;


        StatisticService.logEmotionClick(this, StatisticSource.bbsDetail, imageUrl);

        // 显示预览的gif
        viewDelegate.showDrawable(drawable);

        // 下载

        EmotionDownloadService.startBbsFrontendDownload(this, BbsPost2.fromTopicId(topicId), imageUrl);
    }

    @Override
    public void showFile(String key, File file) {
        viewDelegate.showFile(key, file);
    }

    @Override
    public void hide() {
        viewDelegate.hide();
    }

    @Override
    public boolean isShown() {
        return viewDelegate.isShown();
    }


}

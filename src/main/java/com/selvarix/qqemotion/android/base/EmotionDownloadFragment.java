/*
 * Base fragment for emotion lists that can preview an emotion and fetch it through a download
 * service. createView builds the shared layout and an EmotionPreviewView, and the PreviewView
 * methods forward to that view. startDownload records the requested url as currentUrl and starts a
 * frontend download; DownloadReceiver checks its finish or failure broadcast against that same
 * url. The receiver is registered in onResume and unregistered in onPause, so results that arrive
 * while paused do not reach it.
 */
package com.selvarix.qqemotion.android.base;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.EmotionCallback;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;
import com.selvarix.qqemotion.android.emotion.view.EmotionPreviewView;
import com.selvarix.qqemotion.android.emotion.view.PreviewView;
import com.selvarix.qqemotion.android.emotion.view.TypeGifView;
import com.selvarix.qqemotion.android.statistics.service.StatisticSource;

import java.io.File;

public abstract class EmotionDownloadFragment extends BaseEmotionFragment implements EmotionCallback, PreviewView {

    //预加载等gif图service和自己之间的广播接收器
    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

    //预览版
    protected PreviewView emotionView;

    //正在加载预览gif图的url
    protected String currentUrl;
    /**
     * Set by subclasses; while it is null, setEnabled only shows a loading toast.
     */
    public EmotionGridAdapter adapter;

    protected ListView listView;

    protected FrameLayout contentContainer;
    protected ProgressBar progressBar;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                                                            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.re_emotion_fragment, container, false);

        contentContainer = (FrameLayout) view.findViewById(R.id.gifContainer);
        progressBar = (ProgressBar) view.findViewById(R.id.full_viewer_progress_bar);

        // 预览底板与帮助按钮和关闭按钮
        View emotionViewContainer = view.findViewById(R.id.re_full_viewer);
        TypeGifView gifView = (TypeGifView) view.findViewById(R.id.gif_image_view);
        ImageView staticImageView = (ImageView) view.findViewById(R.id.static_image_view);
        View closeButton = view.findViewById(R.id.re_close_button);
        View helpButton = view.findViewById(R.id.re_help_button);
        TextView tipText = (TextView) view.findViewById(R.id.re_publish_tip);
        View shadow = view.findViewById(R.id.re_gif_viewer_shadow);

        // getStatisticSource is called here, during view creation, so subclasses must be able to
        // answer before loadData runs.
        emotionView = new EmotionPreviewView(context, emotionViewContainer, gifView, staticImageView, closeButton,
                helpButton, tipText, shadow, getStatisticSource());

        // Tapping the fragment's root view dismisses the preview.
        view.findViewById(R.id.re_emotion_fragment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emotionView.hide();
            }

        });

        listView = (ListView) view.findViewById(R.id.emotionList);

        listView.setDividerHeight(0);
        listView.setOnTouchListener(new ListTouchListener(this));

        return view;
    }

    @Override
    public void clear() {
        emotionView.clear();
    }

    @Override
    public void showDrawable(Drawable drawable) {
        emotionView.showDrawable(drawable);
    }

    @Override
    public void showDrawableForKey(Drawable drawable, String url) {
        emotionView.showDrawableForKey(drawable, url);
    }

    /**
     * The drawable is shown at once, keyed by url. currentUrl is set before the service starts, so
     * even a fast finish broadcast matches it in DownloadReceiver. The 0 is passed through to
     * startFrontendDownload unchanged.
     */
    @Override
    public void startDownload(String url, Drawable drawable) {
        emotionView.showDrawableForKey(drawable, url);
        currentUrl = url;
        EmotionDownloadService.startFrontendDownload(getActivity(), 0, url);
    }

    @Override
    public void showFile(String url, File file) {
        emotionView.showFile(url, file);
    }

    /**
     * notifyDataSetChanged rebuilds the list rows, so the adapter's new flag also reaches rows
     * already on screen.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (adapter != null) {
            this.adapter.setEnabled(enabled);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "正在加载", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void hide() {
        emotionView.hide();
    }

    @Override
    public boolean isShown() {
        return emotionView.isShown();
    }

    protected abstract StatisticSource getStatisticSource();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must stay paired with the registration in onResume, since unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerDownloadReceiver();
    }

    /**
     * Listens for frontend finish, frontend failure and background finish; DownloadReceiver acts
     * only on the first two.
     */
    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FINISH");
        filter.addAction("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FAILED");
        filter.addAction("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_FINISH");
        getActivity().registerReceiver(downloadReceiver, filter);
    }
}

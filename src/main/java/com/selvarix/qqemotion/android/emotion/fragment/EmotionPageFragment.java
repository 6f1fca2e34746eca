/*
 * A list fragment showing every emotion of one package, identified by the package id that
 * newInstance puts into its arguments. onCreate loads the package, falling back to an error
 * package, and registers RefreshReceiver for the fragment's whole life. onViewCreated builds a
 * PackageDetailAdapter and its scroll and touch handling. While resumed, the fragment also listens
 * through StatusReceiver for download and copy broadcasts and for view mode changes. Item views
 * report their thumbnails to onDownload, which fills cacheViews; StatusReceiver uses that map to
 * update an image once its download finishes.
 */
package com.selvarix.qqemotion.android.emotion.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.selvarix.qqemotion.android.emotion.mode.ViewMode;
import com.selvarix.qqemotion.android.emotion.mode.ViewModeListener;
import com.selvarix.qqemotion.android.emotion.mode.ViewModeManager;
import com.selvarix.qqemotion.android.emotion.packagelist.EmotionItemView;
import com.selvarix.qqemotion.android.emotion.packagelist.EmotionModeListener;
import com.selvarix.qqemotion.android.emotion.packagelist.PackageDetailAdapter;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;
import com.selvarix.qqemotion.android.emotion.view.PreviewView;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.helper.EmotionPageViewHelper;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.services.Services;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import org.slf4j.Logger;

/** 当前选中的表情包 呈现该表情包所有表情 和 viewPager 一个fragment 一个列表 */
public class EmotionPageFragment extends ListFragment implements EmotionModeListener, ViewModeListener {

    final static Logger LOG = LoggerFactory.getLogger("EmotionPageFragment");
    //当前表情档
    HePackageDao.PackageInfo packageInfo;

    //由activity实现的回调
    PageFragmentCallback callback;

    //表情列表适配器
    PackageDetailAdapter adapter;
    /**
     * The host activity, which must also be a PreviewView; it is passed to the scroll and touch
     * listeners.
     */
    private PreviewView pageHost;

    //根据包id实例化一个fragment
    public static EmotionPageFragment newInstance(long packageId) {
        EmotionPageFragment fragment = new EmotionPageFragment();
        Bundle arguments = new Bundle(1);
        // The id is stored as a long and narrowed to int when it is read in onCreate.
        arguments.putLong("packageId", packageId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement PageFragmentCallback and must also be a PreviewView; otherwise
        // the second cast below throws ClassCastException.
        if (!(activity instanceof PageFragmentCallback)) {
            throw new IllegalStateException(
                    activity.getClass().getSimpleName() + " should implements IEmotionPageFragmentRequest!");
        }
        callback = (PageFragmentCallback) activity;
        pageHost = (PreviewView) activity;
    }

    //注册数据刷新广播
    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter("com.selvarix.qq.emotion.REFRESH_DATA");
        getActivity().registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The refresh receiver stays registered from here until onDestroy, so it keeps reacting
        // even while the fragment is paused.
        registerRefreshReceiver();
        long packageId = getArguments().getLong("packageId");
        packageInfo = Services.getSettings().getDataStore().getPackageInfo(getActivity(), (int) packageId);
        // If the data store has no such package, a placeholder error package is used, so
        // packageInfo is not null for later calls such as getPackageId.
        if (packageInfo == null) {
            packageInfo = HePackageDao.PackageInfo.getErrorPackageInfo();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter receives PreviewListener for previews and this fragment as the
        // EmotionModeListener, whose onDownload records item views.
        adapter = new PackageDetailAdapter(getActivity(), packageInfo, new PreviewListener(this), this);
        // Applies any busy flag that setBusy stored before the adapter existed.
        adapter.setBusy(busy);
        setListAdapter(adapter);
        EmotionPageViewHelper _emotionPageViewHelper = new EmotionPageViewHelper(getActivity());
        // 载入图片管理
        ListView listView = getListView();
        listView.setOnScrollListener(_emotionPageViewHelper.createScrollListener(pageHost));
        listView.setOnTouchListener(_emotionPageViewHelper.createTouchListener(pageHost, adapter));
        listView.setDividerHeight(0);
        // A transparent cache color hint stops the list from filling rows with a solid color while
        // it scrolls.
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
        listView.setBackgroundColor(Color.rgb(245, 245, 245));
    }

    /**
     * Field initializers run before onCreate, so both receivers exist by the time they are
     * registered.
     */
    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

    private BroadcastReceiver statusReceiver = new StatusReceiver(this);

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * 刷新表情档 重新计算表情列表
     */
    public void refreshList() {
        // Needs onViewCreated to have run, because the adapter is null before that. Thumbnails are
        // recomputed before the change notification so that redrawn rows use them.
        adapter.refreshThumbnail();
        adapter.notifyDataSetChanged();
    }

    public int getPackageId() {
        return packageInfo.aid;
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.debug("onPause: " + packageInfo.name + "(" + this + ")");
        // Undoes the receiver registration and mode listener added in onResume, keeping the two
        // lifecycle methods paired.
        getActivity().unregisterReceiver(statusReceiver);
        ViewModeManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns image loading back on, since PageChangeListener pauses it while the pager scrolls.
        FinalBitmap.create(getActivity()).pauseWork(false);
        LOG.debug("onResume: " + packageInfo.name + "(" + this + ")");
        IntentFilter filter = new IntentFilter("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS");
        filter.addAction("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS_FINISHED");
        filter.addAction("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_FAILED");
        filter.addAction("com.selvarix.qqemotion.COPY_EMOTION_FILES_SUCC");
        filter.addAction("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FINISH");
        filter.addAction("com.selvarix.qqemotion.ACTION_TO_TOP");
        getActivity().registerReceiver(statusReceiver, filter);

        // The status receiver is registered before this check is sent, so broadcasts the service
        // sends afterwards can reach it.
        Intent updateIntent = new Intent(getActivity(), EmotionDownloadService.class);
        updateIntent.setAction("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_CHECK");
        updateIntent.putExtra("packageId", packageInfo.aid);
        getActivity().startService(updateIntent);

        ViewModeManager.getInstance().addListener(this);
    }

    @Override
    public void onDownload(String thumbnail, EmotionItemView itemView) {
        LOG.debug("cache view:" + thumbnail);
        // Item views get rebound to other thumbnails, so the old key is dropped first and the map
        // keeps one entry per view. For example, a view bound to a.gif that is rebound to b.gif
        // removes a.gif and adds b.gif.
        String preCache = itemView.boundUrl;
        if (preCache != null) {
            cacheViews.remove(preCache);
        }
        itemView.boundUrl = thumbnail;
        // If another view was already mapped to this thumbnail, it is replaced, so only the latest
        // view is updated later.
        cacheViews.put(thumbnail, itemView);
    }

    @Override
    public void onViewModeChanged(ViewMode mode) {
        LOG.debug("切换显示模式：" + mode);
        // Called only while the fragment is resumed, since the listener is added in onResume and
        // removed in onPause.
        adapter.setViewMode(mode);
    }

    // 需要当前展示的所有表情项
    Map<String, EmotionItemView> cacheViews = new HashMap<String, EmotionItemView>();

    /**
     * Holds the busy state only until the adapter exists. After that, setBusy goes straight to the
     * adapter and this field is no longer updated.
     */
    private boolean busy = false;

    public void setBusy(boolean busy) {
        if (adapter == null) {
            this.busy = busy;
        } else {
            adapter.setBusy(busy);
        }
    }
}

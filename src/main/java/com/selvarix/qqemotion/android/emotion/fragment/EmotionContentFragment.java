/*
 * Hosts a ViewPager with one EmotionPageFragment per emotion package and tracks which package is
 * shown. A page is selected either by a swipe reported through PageChangeListener or by a page
 * stored before the view existed, and both paths go through selectPackage. selectPackage records
 * the package, reports the view and, in list mode, asks EmotionDownloadService to download its
 * emotion list. The mode and data broadcasts handled by ContentModeReceiver arrive only between
 * onResume and onPause. The package list must come from setPackages or from the activity before
 * onCreateView builds the adapter.
 */
package com.selvarix.qqemotion.android.emotion.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.android.emotion.mode.ViewMode;
import com.selvarix.qqemotion.android.emotion.mode.ViewModeManager;
import com.selvarix.qqemotion.android.emotion.packagelist.EmotionPagerAdapter;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.base.BaseFragment;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.frontend2_0.services.WatchNumService;
import com.selvarix.qqemotion.services.Services;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;
import org.slf4j.Logger;
import org.json.JSONException;

/** 包含各个表情档 用来展示表情列表 */
public class EmotionContentFragment extends BaseFragment {

    static Logger LOG = LoggerFactory.getLogger("EmotionContentFragment");
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    // 当前展示的表情包
    HePackageDao.PackageInfo packageInfo;
    // 所有表情包list
    private List<HePackageDao.PackageInfo> packages;
    // 翻页回调，由activity实现
    ContentFragmentCallback callback;
    // ViewPager 适配器
    private EmotionPagerAdapter pagerAdapter;
    // 展示viewPager
    private ViewPager pager;
    // 翻页时暂停后台图片加载
    FinalBitmap bitmapLoader;
    // 模式切换
    private BroadcastReceiver modeReceiver = new ContentModeReceiver(this);
    // 当前选中页的fragment
    private EmotionPageFragment currentFragment;
    /**
     * Holds a page requested through setCurrentPage before the pager existed, or -1 for none;
     * onCreateView applies it.
     */
    private int pendingPage = -1;

    public void setPackages(List<HePackageDao.PackageInfo> packages) {
        this.packages = packages;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement ContentFragmentCallback, because PageChangeListener reports page
        // changes through this callback.
        if (!(activity instanceof ContentFragmentCallback)) {
            throw new IllegalStateException(
                    activity.getClass().getSimpleName() + " should implements IEmotionContentFragmentRequest!");
        }

        // When setPackages was not called before attaching, the host is cast to
        // PackageEmotionActivity to get its list, so any other host type fails here with
        // ClassCastException.
        if (packages == null) {
            packages = ((PackageEmotionActivity) activity).getPackages();
        }

        callback = (ContentFragmentCallback) activity;
        bitmapLoader = FinalBitmap.create(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager(getActivity());
        pager.setId(R.id.emotion_content_pager);
        pagerAdapter = new EmotionPagerAdapter(getChildFragmentManager(), packages);
        pager.setAdapter(pagerAdapter);
        // The saved page is applied before the change listener is attached, so onPageSelected does
        // not fire for it. Marking the page fragment busy and calling selectPackage are therefore
        // done by hand here.
        if (pendingPage >= 0) {
            pager.setCurrentItem(pendingPage, false);
            currentFragment = pagerAdapter.getFragment(pendingPage);
            currentFragment.setBusy(true);
            selectPackage(pendingPage);
        }
        pager.setOnPageChangeListener(new PageChangeListener(this));
        return pager;
    }

    /**
     * 创建应该下载的表情档列表
     */
    final void loadEmotions() {
        // Does nothing until a package has been selected, or when the mode is not list.
        if (packageInfo != null && ViewModeManager.getInstance().getMode(getActivity()) == ViewMode.list) {
            try {
                // Re-reads the package by its aid so the emotion list reflects the stored data,
                // not the copy taken from the package list.
                packageInfo = Services.getSettings().getDataStore()
                        .getPackageInfo(getActivity(), packageInfo.aid);
                List<String> emotions = packageInfo.getEmotions();
                int count = emotions.size();
                // Copies the list into an array because startListDownload takes one; for example,
                // three names become a String[3].
                final String[] emotionArray = new String[count];
                for (int i = 0; i < count; i++) {
                    emotionArray[i] = emotions.get(i);
                }

                //启动service下载表情档
                EmotionDownloadService.startListDownload(getActivity(), packageInfo.aid, emotionArray);
                LOG.debug("下载表情列表：" + net.tsz.afinal.core.Arrays.toString(emotionArray));
            } catch (JSONException e) {
                // If reading the emotion list throws JSONException, no download is started and
                // only the error is logged.
                e.printStackTrace();
                LOG.error("当前表情包表情列表json格式错误");
            }
        }
    }

    /**
     * 选择当前的表情包
     */
    final void selectPackage(final int packageIndex) {
        // 切换当前展示的表情档
        packageInfo = packages.get(packageIndex);
        getActivity().startService(WatchNumService.createIntent(getActivity(), 0, new int[]{packageInfo.aid}));
        LOG.debug("当前展示的表情包：" + packageInfo.name);

        //Statistic代码
        StatisticService.logEmotionPageView(getActivity(), packageInfo.aid);

        // 加载新的列表
        loadEmotions();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvarix.qqemotion.EMOTION_MODE_CHANGE");
        filter.addAction("com.selvarix.qqemotion.EMOTION_DATA_GOT");
        // Registered on every resume and removed in onPause. The two calls must stay paired,
        // because unregistering a receiver that is not registered throws.
        getActivity().registerReceiver(modeReceiver, filter);
        // Re-issues the list download on each resume, since any broadcasts sent while paused were
        // not received.
        loadEmotions();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(modeReceiver);
    }

    /**
     * 切换到指定页，ViewPager尚未创建时先记下该页
     */
    public void setCurrentPage(int position) {
        if (pager != null) {
            // Moving to a different position makes the pager call onPageSelected in
            // PageChangeListener, which then runs selectPackage.
            pager.setCurrentItem(position, true);
            EmotionPageFragment newFragment = pagerAdapter.getFragment(position);
            // Busy state moves only when the package differs: the old fragment is cleared and the
            // new one is set, so this method leaves a single fragment marked busy.
            if (currentFragment == null || currentFragment.getPackageId() != newFragment.getPackageId()) {
                if (currentFragment != null) {
                    currentFragment.setBusy(false);
                }
                currentFragment = pagerAdapter.getFragment(position);
                currentFragment.setBusy(true);
            }
        } else {
            // Before onCreateView the pager is null, so the position is stored and onCreateView
            // later applies it without animation.
            pendingPage = position;
        }
    }
}

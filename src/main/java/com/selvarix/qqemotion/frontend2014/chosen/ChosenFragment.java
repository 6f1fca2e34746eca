/*
 * Shows the chosen tab: a pull-to-refresh list that mixes topic rows with package items from the
 * local data store, topped by a tip bar and followed by paged server loading. onAttach builds
 * items, chosenList and the aids index from the database before any view exists. onResume may
 * start one background fetch. CHOSEN_SUCC, CHOSEN_FAILED and CHOSEN_LATEST broadcasts arrive
 * through a receiver registered only between onStart and onStop. loadMoreIfNeeded asks the server
 * for the page after the last package, and onChosenResponse appends it to both items and aids. The
 * helper classes in this package read the package-private fields directly.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.topic.model.Topic;
import com.selvarix.qqemotion.base.BaseFragment;
import com.selvarix.qqemotion.model.HandpickRecord;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.frontend2014.util.ArrayHelper;
import com.selvarix.qqemotion.frontend2_0.animation.AnimationType;
import com.selvarix.qqemotion.frontend2_0.animation.AnimatorStarter;
import com.selvarix.qqemotion.framework.receiver.ChosenUpdateListener;
import com.selvarix.qqemotion.framework.receiver.ChosenUpdateReceiver;
import com.selvarix.qqemotion.services.Services;
import com.selvarix.qqemotion.handpick.HomeCategory;
import com.selvarix.qqemotion.handpick.HomeDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChosenFragment extends BaseFragment implements
        ChosenUpdateListener {
    /**
     * 精选缓存
     */
    private List chosenList;
    /**
     * 最短刷新间隔
     */
    private final long refreshIntervalMs = 2 * 60 * 60 * 1000;
    /**
     * A new ChosenUpdateReceiver is created in each onStart and the same instance is unregistered
     * in onStop.
     */
    private BroadcastReceiver                 refreshReceiver;
    /**
     * True between onResume and onPause.
     */
    boolean resumed;
    /**
     * Stays registered from onCreate until onDestroy, so tab refresh requests arrive even while
     * the fragment is stopped.
     */
    private BroadcastReceiver refreshReceiverInstance = new RefreshReceiver(this);
    Logger logger = LoggerFactory.getLogger("TypesOfEmotFragment");
    net.tsz.afinal.FinalBitmap finalBitmap;
    PullToRefreshListView listView;
    PackageListAdapter adapter;
    TextView tipView;
    /**
     * Running position counter handed to each new PackageItem. Nothing here resets it, so
     * positions keep growing across reloads and server pages.
     */
    private        int                        loadedCount;
    /**
     * Merged rows of PackageRow topics and PackageItem packages. loadChosenData rebuilds this list
     * and onChosenResponse extends it.
     */
    List items = new ArrayList<>();
    PackageBannerView itemAdapterHelper;
    private AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(this);
    private View footerView;
    private TextView footerText;
    /**
     * 为true时本次加载不读取推荐位
     */
    private boolean firstLoad   = true;
    /**
     * onResume时是否需要刷新
     */
    private boolean needRefresh = true;
    /**
     * 表情包ID列表
     */
    int[] aids;
    /**
     * Created lazily by TipAnimatorListener, which posts hideTipTask on it.
     */
    Handler  tipHandler;
    Runnable hideTipTask = new HideTipRunnable(this);
    /**
     * Holds at most three random packages from the home cache. loadTopPackages fills it, and
     * updateTipCount and aids both read it.
     */
    List topItems = new ArrayList();

    /**
     * 是否有推荐位
     */
    private boolean hasTopItems = true;

    /**
     * 专题点击监听器
     */
    View.OnClickListener clickListener = new ChosenClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new ChosenItemClickListener(this);
    private int      currentTab;
    /**
     * Cleared when the tip is shown, and set through setLoadingFlag once the tip has slid out.
     */
    boolean loading;
    /**
     * Home cache record fetched once by loadTopPackages and reused on every later call.
     */
    private HandpickRecord dataSource;
    private net.tsz.afinal.FinalHttp finalHttp;

    /**
     * The tabIndex argument is what RefreshReceiver compares with the broadcast's tabIndex extra.
     */
    public static ChosenFragment newInstance(boolean firstRun, int tabIndex) {
        final ChosenFragment instance = new ChosenFragment();

        // pack arguments
        final Bundle args = new Bundle();
        args.putBoolean("firstRun", firstRun);
        args.putInt("tabIndex", tabIndex);
        instance.setArguments(args);
        return instance;
    }

    public ChosenFragment() {

    }

    private void setTipCount(int count) {
        tipView.setText(getString(R.string.new_packages_tip, count));
    }

    /**
     * Keeps the footer's loading block and text for showLoadingMore and showNoMore, so this must
     * run before either of them.
     */
    private void addFooter(LayoutInflater inflater, Resources resources, PullToRefreshListView listView) {
        View footer = inflater.inflate(R.layout.list_footer, null, false);

        footerView = footer.findViewById(R.id.layout_loading);
        footerText = (TextView) footer.findViewById(R.id.text_list_footer);
        listView.getRefreshableView().addFooterView(footer);
    }

    private void loadTopPackages(HomeDataSource dataSource) {
        // The cache is fetched only while the field is still null.
        if (this.dataSource == null) this.dataSource = dataSource.getHomeCache(getActivity());
        if (this.dataSource != null && this.dataSource.getPackageList().size() > 0) {
            final List packageInfoList = this.dataSource.getPackageList();
            // The list returned by getPackageList is shuffled in place and its first three entries
            // are taken, giving a different random pick per call. A cache with fewer than three
            // packages gives that many.
            Collections.shuffle(packageInfoList);
            // When the cache is null or empty, this block is skipped and topItems keeps its
            // previous content.
            topItems.clear();
            for (int i = 0; i < 3 && i < packageInfoList.size(); i++) {
                topItems.add(new PackageItem(this, i, (HePackageDao.PackageInfo) packageInfoList.get(i)));
            }
        }
    }

    private void requestChosenList(int afterId) {
        // afterId is the aid of the last loaded package, and PackageListCallback receives the
        // reply.
        finalHttp.get("http://mobile.app-backend.example/chosen/list/" + afterId, new PackageListCallback(this));
    }

    /**
     * 刷新内容
     */
    final void refreshData() {
        currentTab = 0;
        Services.getSettings().getDataStore().updateHomeCategory(getActivity(), HomeCategory.chosen);
    }

    /**
     * 更新tip内容
     */
    private void updateTipCount() {
        // The count comes from topItems. When it is zero, a toast saying everything is loaded
        // replaces the tip.
        final int count = topItems.size();
        if (count > 0) {
            loading = false;
            setTipCount(count);
            animateTipIn();
        } else if (topItems.size() == 0) {
            Toast.makeText(getActivity(), getString(R.string.have_get_all_packages), Toast.LENGTH_SHORT).show();
        } else {
            loading = true;
            setTipCount(0);
            animateTipIn();
        }
    }

    private void animateTipIn() {
        // Slides the tip in over 300 ms. TipAnimatorListener then makes it visible and schedules
        // its hiding.
        AnimatorStarter.builder(AnimationType.SlideInDown).duration(300).interpolator(new AccelerateDecelerateInterpolator()).listener(new TipAnimatorListener(this)).start(tipView);
    }

    private void stopPullRefresh() {
        listView.onRefreshComplete();
    }

    private void loadChosenData() {
        // 加载精选信息
        // 从数据库读取精选
        try {
            final Activity activity = getActivity();
            final HomeDataSource dataSource = Services.getSettings().getDataStore();
            // chosenList holds every package from loadPackageCursor with positions 0 to size-1. It
            // feeds the banner helper and the front of aids.
            final List packageInfoList = HePackageDao.getListFromCursor(dataSource.loadPackageCursor(activity));
            int size = packageInfoList.size();
            chosenList = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                chosenList.add(new PackageItem(this, i, (HePackageDao.PackageInfo) packageInfoList.get(i)));
            }


            // 获取精选表情和专题 被合并的列表
            items.clear();

            // Packages for the merged list come from queryChosen, and their positions continue
            // from loadedCount.
            final List chosenPackages = HePackageDao.getListFromCursor(dataSource.queryChosen(activity));
            final int chosenCount = chosenPackages.size();

            final List<PackageItem> chosenPackageItems = new ArrayList<>(chosenCount);

            for (int i = 0; i < chosenCount; i++) {
                chosenPackageItems.add(new PackageItem(this, loadedCount++, (HePackageDao.PackageInfo) chosenPackages.get(i)));
            }

            // The specialjsonarray preference holds the topic JSON array. An empty or absent value
            // means the list shows packages only.
            final String specialJson = getActivity().getSharedPreferences("handpickdata", Context.MODE_PRIVATE).getString("specialjsonarray", "");

            if (!TextUtils.isEmpty(specialJson)) {
                final JSONArray array = new JSONArray(specialJson);
                final int length = array.length();

                final List<PackageRow> specialList = new ArrayList<>(length);
                for (int i = 0;i< length;i++) {
                    final Topic topic = new Topic(array.getJSONObject(i));
                    specialList.add(new PackageRow(this, i, topic));
                }

                // 每4条中第1条为专题，其余为精选
                final int totalCount = chosenCount + length;
                // Slot i holds a topic when i % 4 == 0 and a package otherwise. When one list runs
                // out, the rest of the other list is appended. Example: 5 packages and 2 topics
                // give T P P P T P P. Example: 2 packages and 3 topics give T P P T T.
                for (int i = 0, cNext = 0, tNext = 0; i< totalCount;i++) {
                    if (i % 4 == 0) {
                        // 显示专题
                        if (tNext < length) {
                            items.add(specialList.get(tNext++));
                        } else {
                            // 精选数量稍多，精选没完啊
                            for (int j = cNext; j < chosenCount; j ++) {
                                items.add(chosenPackageItems.get(j));
                            }
                            break;
                        }
                    } else {
                        // 显示精选表情表
                        if (cNext < chosenCount) {
                            items.add(chosenPackageItems.get(cNext++));
                        } else {
                            // 专题数量稍多
                            for (int j = tNext; j < length; j ++) {
                                items.add(specialList.get(j));
                            }
                            break;
                        }
                    }
                }

            } else {
                items.addAll(chosenPackageItems);
            }

            // Only the initial load skips picking recommended packages. firstLoad is cleared here,
            // and onResume sets it again before a fetch.
            if (!firstLoad) {
                loadTopPackages(dataSource);
            } else {
                firstLoad = false;
            }
            // aids lists chosenList first, then the merged packages, then topItems, and leaves
            // topics out. The same aid can therefore appear twice. Example: 10 + 6 + 3 packages
            // give 19 entries, with topItems at indexes 16 to 18.
            aids = new int[chosenList.size() + chosenPackageItems.size() + topItems.size()];
            int index = 0;
            for (Object chosen : chosenList) {
                final PackageItem item = (PackageItem) chosen;
                aids[index] = item.packageInfo.aid;
                index++;
            }
            for (PackageItem chosen : chosenPackageItems) {
                final PackageItem item = chosen;
                aids[index] = item.packageInfo.aid;
                index++;
            }
            for (PackageItem item : (List<PackageItem>) topItems) {
                aids[index] = item.packageInfo.aid;
                index++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 底部显示正在加载更多
     */
    private void showLoadingMore() {
        // Requires addFooter to have run. This is called from onCreateView and after each
        // successful load.
        footerView.setVisibility(View.VISIBLE);
        footerText.setVisibility(View.VISIBLE);
        footerText.setText("正在加载更多表情");
        // 当tab的内容刚加载出来的时候，开始监听是否要加载更多
        listView.getRefreshableView().setOnScrollListener(scrollListener);
    }

    /**
     * 底部显示没有更多数据
     */
    final void showNoMore() {
        // 不显示
        footerView.setVisibility(View.GONE);

        footerText.setText("已经没有更多表情");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChosenSucc() {
        stopPullRefresh();
        // loadChosenData replaces the chosenList object instead of refilling it, so the banner
        // helper must be given the new list afterwards.
        loadChosenData();
        itemAdapterHelper.setPackages(chosenList);
        adapter.notifyDataSetChanged();
        // The tip count comes from the topItems that loadChosenData may just have refreshed.
        updateTipCount();
        showLoadingMore();
    }

    /**
     * Expects an object with a boolean rt and a string field list that holds the package array. A
     * missing key throws JSONException to the caller.
     */
    public void onChosenResponse(String response) throws JSONException {
        final JSONObject jsonObject = new JSONObject(response);
        final boolean rt = jsonObject.getBoolean("rt");
        if (rt) {
            final List<HePackageDao.PackageInfo> list = HePackageDao.PackageInfo.getListFromJson(jsonObject.getString("list"));
            final int size = list.size();
            if (list == null || size == 0) {
                showNoMore();
            } else {
                List add = new ArrayList(size);
                for (int i = 0; i < size; i++) {
                    add.add(new PackageItem(this, loadedCount++, list.get(i)));
                }

                // Each new package is saved through the DAO, and its aid is collected for merging
                // into aids so that viewer lookups cover the new page.
                int[] serverAids = new int[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    DaoFactory.createHePackageDao().saveOrUpdate(list.get(i));
                    serverAids[i] = list.get(i).aid;
                }
                aids = ArrayHelper.merge(aids, serverAids);

                // 加入列表中
                items.addAll(add);
                // 显示正在加载更多
                showLoadingMore();
                adapter.notifyDataSetChanged();
            }
        } else {
            showNoMore();
            Toast.makeText(getActivity(), "服务器返回错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called with true once the tip has slid out. adapter is null until onAttach has run.
     */
    public void setLoadingFlag(boolean loading) {
        this.loading = loading;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChosenFailed() {
        stopPullRefresh();
        Toast.makeText(getActivity(), getString(R.string.network_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onChosenLatest() {
        stopPullRefresh();
        Toast.makeText(getActivity(), getString(R.string.handpick_latest), Toast.LENGTH_SHORT).show();
    }

    /**
     * Pages only after a PackageItem. If the last row is a topic, or items holds fewer than two
     * rows, the footer shows no-more instead. Example: one item gives lastPosition 0, so no
     * request is made.
     */
    public void loadMoreIfNeeded() {
        final int lastPosition = items.size() - 1;
        if (lastPosition > 0) {
            final Object object = items.get(lastPosition);
            if (object instanceof PackageItem) {
                requestChosenList(((PackageItem)object).packageInfo.aid);
            } else {
                showNoMore();
            }
        } else {
            showNoMore();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Data and adapters are built here, before onCreateView, so setAdapter receives a ready
        // adapter. finalHttp must also exist before any load-more request.
        finalBitmap = net.tsz.afinal.FinalBitmap.create(getActivity());
        finalHttp = new net.tsz.afinal.FinalHttp();
        // 从数据库读取精选
        loadChosenData();
        adapter = new PackageListAdapter(this, getActivity());
        itemAdapterHelper = new PackageBannerView(this, getActivity());
        itemAdapterHelper.setPackages(chosenList);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 检查刷新频率
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("lastPullSP", Context.MODE_PRIVATE);

        // 上次刷新时间
        final long lastUpdateTimeMs = sharedPreferences.getLong("lastPullUpdateTime", 0);
        // The automatic refresh is skipped only if the last pull was under two hours ago and on
        // the same day of the month. Example: a pull at 23:30 and a resume at 00:30 fall on
        // different days, so the refresh still runs.
        if (lastUpdateTimeMs != 0) {

            final Date lastUpdateDate = new Date(lastUpdateTimeMs);
            final Date dateNow = new Date();
            if (dateNow.getDate() == lastUpdateDate.getDate()) {
                // 是同一天
                if (dateNow.getTime() - lastUpdateTimeMs < refreshIntervalMs) {
                    // 小于2小时，不刷新
                    needRefresh = false;
                }
            }

        }
        // 注册自己的广播
        final IntentFilter intentFilter = new IntentFilter("com.selvarix.qqemotion.REFRESH_TAB_CONTENT");
        getActivity().registerReceiver(refreshReceiverInstance, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.refresh_list, container, false);
        tipView = (TextView) rootView.findViewById(R.id.tip_view);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list);
        listView.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_refresh));
        listView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.pull_to_fresh_release));
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setBackgroundColor(Color.rgb(245, 245, 245));
        listView.getRefreshableView().setCacheColorHint(0);
        listView.getRefreshableView().setSelector(android.R.color.transparent);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnRefreshListener(new PullRefreshListener(this));
        // When the host activity implements TouchInterceptController, it gets to observe touches
        // on the list.
        if (getActivity() instanceof TouchInterceptController) {
            listView.getRefreshableView().setOnTouchListener(((TouchInterceptController) getActivity()).getListTouchListener());
        }
        addFooter(LayoutInflater.from(getActivity()), getResources(), listView);
        // Load-more scroll detection starts as soon as the view exists.
        showLoadingMore();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refreshReceiverInstance);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // 2.x系统
            adapter.notifyDataSetChanged();
        }
        resumed = true;

        // needRefresh is cleared, so only the first resume after onCreate fetches. Resetting
        // firstLoad makes the reload after that fetch skip the recommended packages.
        if (needRefresh) {
            firstLoad = true;
            needRefresh = false;
            listView.setRefreshing();
            // The fetch runs on a plain new thread, off the UI thread.
            new Thread(new ChosenFetchTask(this)).start();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("selvarix.home_data_update.CHOSEN_LATEST");
        intentFilter.addAction("selvarix.home_data_update.CHOSEN_FAILED");
        intentFilter.addAction("selvarix.home_data_update.CHOSEN_SUCC");

        // A fresh receiver is registered on each start, so update broadcasts are handled only
        // while the fragment is started.
        refreshReceiver = new ChosenUpdateReceiver(this);
        getActivity().registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(refreshReceiver);
    }
}

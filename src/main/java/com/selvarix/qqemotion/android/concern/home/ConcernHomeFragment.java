/*
 * Hosts the home screen of followed feeds: a pull-to-refresh list backed by ConcernListAdapter, an
 * empty layout shown when nothing is followed, and an emotion preview panel. onCreate reads a
 * cached FollowFeedPage through loadConcernData and starts LoadConcernTask when the cache yields
 * nothing. bindConcernData then copies the follow count, recommendation and feeds into fields that
 * the adapter and helper classes read. A pull goes through RefreshListener to startRefreshTask or
 * startLoadMoreTask, reaching the list end goes through LoadMoreScrollListener to loadMore, and
 * loaded pages come back in onConcernLoaded. The PreviewView methods forward to the
 * EmotionPreviewView built in onCreateView, so the view must exist before they are used.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.activity.ConcernListIntentBuilder;
import com.selvarix.qqemotion.android.concern.data.ConcernStore;
import com.selvarix.qqemotion.android.concern.data.SuggestStore;
import com.selvarix.qqemotion.android.concern.feed.FeedItem;
import com.selvarix.qqemotion.android.concern.feed.FollowFeedPage;
import com.selvarix.qqemotion.android.concern.feed.PackageSummary;
import com.selvarix.qqemotion.android.concern.service.RefreshConcernDataService;
import com.selvarix.qqemotion.android.emotion.EmotionCallback;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;
import com.selvarix.qqemotion.android.emotion.view.EmotionPreviewView;
import com.selvarix.qqemotion.android.emotion.view.PreviewView;
import com.selvarix.qqemotion.android.emotion.view.TypeGifView;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.statistics.service.StatisticSource;
import com.selvarix.qqemotion.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class ConcernHomeFragment extends BaseFragment implements
        EmotionCallback, PreviewView {

    private Logger logger = LoggerFactory.getLogger("ConcernFragment");
    PullToRefreshListView listView;
    ConcernListAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * Tag of the emotion most recently passed to startDownload.
     */
    String downloadingTag;
    private FollowListLoadTask fetchTask;
    /**
     * Feed entries of the current page. loadMore takes the id of its last element as the next-page
     * key.
     */
    List concernItems;
    net.tsz.afinal.FinalBitmap finalBitmap;
    FrameLayout emptyLayout;
    private View emptyView;
    private TextView emptyText;
    /**
     * Ids of the selected suggested packages, rebuilt by fillConcernEmotions. Its size is the
     * number shown in countText.
     */
    List concernEmotions = new ArrayList();
    TextView countText;
    /**
     * Follow count of the latest page. Zero switches the screen to the empty layout and makes a
     * pull run startLoadMoreTask instead of startRefreshTask.
     */
    int concernCount = 0;
    TextView titleView;
    TextView hintView;

    CheckBox subscribeCheckBox;
    PreviewView playerView;
    /**
     * Both are set in onCreate from the screen density.
     */
    int itemSize = 0;
    int itemHeight = 0;
    TextView headerText;
    ImageView emptyIcon;

    AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(this);

    private BroadcastReceiver receiver = new ConcernReceiver(this);

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new ConcernCheckedListener(this);

    /**
     * Set whenever concernInfo is null, the follow count is zero or the suggestion was closed.
     * onConcernLoaded clears it only while closedSuggest is false.
     */
    boolean noMoreData = false;
    List recommendList;


    View.OnClickListener retryListener = new ConcernActionClickListener(this);

    /**
     * Stores the tab index in a one-entry argument bundle, which is kept when the fragment is
     * re-created.
     */
    public static ConcernHomeFragment newInstance(int tabIndex) {

        Bundle args = new Bundle(1);
        args.putInt("tabIndex", tabIndex);

        ConcernHomeFragment fragment = new ConcernHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the footer without a parent and adds it to the inner ListView. emptyView and
     * emptyText hold the footer's loading bar and label, which the footer helpers below toggle.
     */
    private void addFooter(LayoutInflater inflater, Resources resources, PullToRefreshListView listView) {
        final View convertView = inflater.inflate(R.layout.more_load_footer, null, false);

        emptyView = convertView.findViewById(R.id.b_more_loading_layout);
        emptyText = (TextView) convertView.findViewById(R.id.bar_text);
        emptyText.setText(resources.getString(R.string.xlistview_footer_hint_normal));
        listView.getRefreshableView().addFooterView(convertView);
    }

    /**
     * Set once the user closes the suggestion, after which onConcernLoaded no longer clears
     * noMoreData.
     */
    private boolean closedSuggest = false;

    /**
     * Rebuilds the selected ids from scratch. Entries must be PackageSummary or the cast fails, and a
     * null list throws.
     */
    final void fillConcernEmotions(final List recommendList) {
        // Clearing first keeps repeated calls from piling up duplicate ids.
        concernEmotions.clear();
        for (PackageSummary emotionSet : (List<PackageSummary>) recommendList) {
            if (emotionSet.isSelected())
                concernEmotions.add(emotionSet.getId());
        }
    }

    /**
     * Read failures are only printed, so concernData keeps its prior value (null on the first run)
     * and the network task starts instead. This runs from onCreate before any view exists, so the
     * cached branch only fills fields.
     */
    private void loadConcernData() {
        try {
            concernData = ConcernStore.getInstance().loadConcern(getActivity());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        }


        if (concernData == null)
            new LoadConcernTask(this).execute();
        else
            bindConcernData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter outlives view re-creation, but each new listView still needs it attached.
        if (adapter == null)
            adapter = new ConcernListAdapter(this);
        else
            adapter.notifyDataSetChanged();

        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the suggestion screen. "more" opens the follow list on tab 1 and expects
        // request 200 back. "close" stops further loading and records that the suggestion was
        // closed.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String action = data.getStringExtra("close_suggest");

            if ("more".equals(action))
                startActivityForResult(new ConcernListIntentBuilder(getActivity()).
                        setFollowCount(concernCount).setDefaultTab(1).getIntent(), 200);
            else if ("close".equals(action)) {
                noMoreData = true;
                closedSuggest = true;
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // When the follow list reports a change, a background service refreshes the data and
            // the list shows its refreshing state. Skipped when nothing is followed.
            if (concernCount != 0 && data.getBooleanExtra("notify_change", false)) {
                Intent intent = new Intent(getActivity(), RefreshConcernDataService.class);
                getActivity().startService(intent);

                listView.setRefreshing();
            }
        }
    }

    FollowFeedPage concernData;

    /**
     * With follows, the recommendation and feeds come from the page. With none, suggestions are
     * read from SuggestStore only if they are not loaded yet, and a JSON failure leaves
     * recommendList null. concernInfo is not reset in the zero case, so noMoreData is decided on
     * any earlier value it holds.
     */
    final void bindConcernData() {

        concernCount = concernData.getFollowCount();
        if (concernCount != 0) {
            concernInfo = concernData.getRecommend();
            concernItems = concernData.getFeeds();
        }
        else {
            try {
                if (recommendList == null) {
                    recommendList = new SuggestStore(getActivity()).loadSuggest();
                    fillConcernEmotions(recommendList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (concernInfo == null)
            noMoreData = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finalBitmap = net.tsz.afinal.FinalBitmap.create(getActivity());

        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FINISH");
        filter.addAction("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FAILED");
        filter.addAction("concern_success");
        filter.addAction("concern_fail");
        filter.addAction("concern_home_success");
        filter.addAction("com.selvarix.qqemotion.REFRESH_TAB_CONTENT");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the fragment instance.
        getActivity().registerReceiver(receiver, filter);

        // Converts 88.33 dp to pixels and rounds. At density 2.0 this is 176.66 + 0.5, truncated
        // to 177, which makes itemHeight 212.
        itemSize = (int) (getActivity().getResources().getDisplayMetrics().density * 88.33F + 0.5F);
        itemHeight = (int) (itemSize * 1.2F);

        // Runs after itemSize is set and before onCreateView, which reads the concernCount this
        // call may set.
        loadConcernData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_concern, container , false);

        bindPlayerView(view);
        listView = (PullToRefreshListView) view.findViewById(R.id.concern_lv);
        setTouchListener();

        addFooter(LayoutInflater.from(getActivity()), getResources(), listView);
        emptyLayout = (FrameLayout) view.findViewById(R.id.concern_empty_layout);
        countText = (TextView) view.findViewById(R.id.concern_empty_text);
        countText.setOnClickListener(retryListener);

        // concernCount may already be known from the cached load in onCreate. Otherwise the
        // load-more scroll listener is attached.
        if (concernCount == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            countText.setText(getString(R.string.concern_empty_count, concernEmotions.size()));
            setFooterInvisible();
        }
        else
            listView.setOnScrollListener(scrollListener);

        listView.setOnRefreshListener(new RefreshListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancelling both tracked tasks stops them from delivering results to a destroyed
        // fragment, because AsyncTask skips onPostExecute after cancel.
        getActivity().unregisterReceiver(receiver);
        if (refreshTask != null)
            refreshTask.cancel(true);
        if (fetchTask != null)
            fetchTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Used when there are no feeds to page from: the loading bar goes away and the label shows the
     * end-of-list hint.
     */
    final void hideFooter() {
        emptyView.setVisibility(View.GONE);
        emptyText.setText(getActivity().getString(R.string.list_end_hint));
    }


    /**
     * The next page is keyed by the last item's feed id, so concernItems must not be empty.
     */
    final void loadMore() {
        int id = ((FeedItem)concernItems.get(concernItems.size() - 1)).getId();

        new FeedLoadTask(this, id).execute();
    }

    final void dismissProgress(){
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    
    /**
     * When the "is_read" flag is set, broadcasts that there is no unread follow message and clears
     * the flag. The broadcast therefore goes out once each time the flag becomes set.
     */
    private void markMessageRead() {
        SharedPreferences sp = getActivity().getSharedPreferences("message", Context.MODE_PRIVATE);
        if (sp.getBoolean("is_read", false)) {
            Intent intent = new Intent("com.selvarix.qq.emotion.HAS_CONCERN_MSG");
            intent.putExtra("is_read", false);
            getActivity().sendBroadcast(intent);

            sp.edit().putBoolean("is_read", false).apply();
        }
    }

    /**
     * INVISIBLE keeps the footer's space in the list, unlike the GONE used in hideFooter.
     */
    private void setFooterInvisible(){
        emptyView.setVisibility(View.INVISIBLE);
        emptyText.setVisibility(View.INVISIBLE);
    }

    /**
     * Re-attaches the load-more listener, which LoadMoreScrollListener removes from the list each
     * time it fires.
     */
    private void showFooter(){
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(getActivity().getString(R.string.xlistview_footer_hint_normal));
        listView.getRefreshableView().setOnScrollListener(scrollListener);
    }

    /**
     * Wires the preview widgets into playerView and the refresh button to
     * ConcernRefreshClickListener. playerView stays null until this runs from onCreateView.
     */
    public void bindPlayerView(final View view) {
        final View playFrameLayout = view.findViewById(R.id.emotion_view_layout);
        final TypeGifView gifImageView = (TypeGifView) view.findViewById(R.id.big_emotion);
        final ImageView smallImageView = (ImageView) view.findViewById(R.id.small_emotion);
        view.findViewById(R.id.iv_refresh_concern).setOnClickListener(new ConcernRefreshClickListener(this));
        final View showToggleView = view.findViewById(R.id.iv_dismiss_concern);
        final View previewPanel = view.findViewById(R.id.preview_panel);
        final TextView downloadText = (TextView) view.findViewById(R.id.download_text);
        final View downloadProgress = view.findViewById(R.id.download_progress);

        playerView = new EmotionPreviewView(getActivity(), playFrameLayout, gifImageView, smallImageView,
                showToggleView, previewPanel, downloadText, downloadProgress,
                StatisticSource.concernHome);
    }

    private ConcernLoadTask refreshTask;


    /**
     * This method and the PreviewView methods below forward to playerView.
     */
    @Override
    public void clear() {
        playerView.clear();
    }

    @Override
    public void showDrawable(Drawable drawable) {
        playerView.showDrawable(drawable);
    }

    @Override
    public void showDrawableForKey(Drawable drawable, String key) {
        playerView.showDrawableForKey(drawable ,key);
    }

    /**
     * Records the tag, shows the given drawable while the download runs, and starts the download.
     * The finish and fail broadcasts registered in onCreate arrive at the receiver.
     */
    @Override
    public void startDownload(String tag, Drawable drawable) {
        downloadingTag = tag;
        playerView.showDrawable(drawable);
        EmotionDownloadService.startBbsFrontendDownload(getActivity(), "app_emot", tag);
    }

    @Override
    public void showFile(String key, File file) {
        playerView.showFile(key, file);
    }

    @Override
    public void hide() {
        playerView.hide();
    }

    @Override
    public boolean isShown() {
        return playerView.isShown();
    }

    PackageSummary concernInfo;

    /**
     * Applies a freshly loaded page. With zero follows, it loads suggestions synchronously from
     * SuggestStore and shows the empty layout with the selected count. Otherwise it refreshes the
     * recommendation, feeds and footer, and sets noMoreData from concernInfo and closedSuggest. In
     * both cases the list returns to the top and the refresh indicator stops.
     */
    public void onConcernLoaded(FollowFeedPage data) {
        try {
            this.concernData = data;
            concernCount = concernData.getFollowCount();

            if (concernCount == 0) {
                recommendList = new SuggestStore(getActivity()).loadSuggest();
                fillConcernEmotions(recommendList);
                emptyLayout.setVisibility(View.VISIBLE);
                countText.setText(getString(R.string.concern_empty_count, concernEmotions.size()));
                noMoreData = true;
                setFooterInvisible();
            } else {
                concernInfo = concernData.getRecommend();
                if (concernInfo == null)
                    noMoreData = true;
                else {
                    if (!closedSuggest)
                        noMoreData = false;
                }
                emptyLayout.setVisibility(View.GONE);
                dismissProgress();
                concernItems = concernData.getFeeds();
                showFooter();
            }

            adapter.notifyDataSetChanged();
            listView.getRefreshableView().setSelection(0);
            markMessageRead();
            listView.onRefreshComplete();
        } catch (JSONException e1) {
            // On a JSON failure, the empty state is still shown when nothing is followed, and the
            // refresh indicator stops so the pull ends.
            e1.printStackTrace();
            if (concernCount == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                countText.setText(getString(R.string.concern_empty_count, concernEmotions.size()));
                noMoreData = true;
                setFooterInvisible();
            }
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
        }
        // Re-enables the subscribe box if it was disabled, after both success and failure.
        if (subscribeCheckBox != null && !subscribeCheckBox.isEnabled())
            subscribeCheckBox.setEnabled(true);
    }

    /**
     * Needs countText, so onCreateView must already have run.
     */
    public void onEmotionsLoaded(List result) {
        this.recommendList = result;
        fillConcernEmotions(recommendList);
        countText.setText(getString(R.string.concern_empty_count, concernEmotions.size()));

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * 正在刷新时结束刷新
     */
    public void stopRefresh(){
        if (listView.isRefreshing())
            listView.onRefreshComplete();
    }


    public void setTouchListener(){
        listView.getRefreshableView().setOnTouchListener(new ConcernTouchListener(this));
    }

    public void startRefreshTask() {
        // A new task starts only when none exists or the last one has finished. A pending or
        // running task makes the call a no-op, so repeated pulls do not start a second task.
        if (refreshTask == null || refreshTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            refreshTask = new ConcernLoadTask(this);
            refreshTask.execute();
        }
    }

    /**
     * Same guard as startRefreshTask, applied to fetchTask.
     */
    public void startLoadMoreTask() {
        if (fetchTask == null || fetchTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            fetchTask = new FollowListLoadTask(this);
            fetchTask.execute();
        }
    }
}

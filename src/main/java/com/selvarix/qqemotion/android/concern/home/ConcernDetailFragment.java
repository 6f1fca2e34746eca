/*
 * Shows one followed page: a header with avatar, name, post count, follow toggle and share button
 * above a pull-to-zoom list of its feeds, plus an overlay that previews a tapped emotion. onStart
 * registers with EventBus and, while no page has loaded, posts a home request. The UserFeedsResult
 * handler stores concernInfo, builds the header once, attaches the adapter and then either arms
 * paging from the last feed id or shows an empty footer. ListScrollListener calls loadPage near
 * the list end and FeedListResult appends those pages, while it and PullTouchListener share the
 * pull flags that trigger a fresh home request. DownloadReceiver, registered in onCreate and
 * removed in onDestroy, passes finished downloads to the preview.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecloud.pulltozoomview.library.PullToZoomListViewEx;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.data.ConcernRequestFactory;
import com.selvarix.qqemotion.android.concern.feed.FeedListResult;
import com.selvarix.qqemotion.android.concern.feed.UserFeedsResult;
import com.selvarix.qqemotion.android.concern.view.ProgressLayout;
import com.selvarix.qqemotion.android.emotion.view.EmotionPreviewView;
import com.selvarix.qqemotion.android.emotion.view.PreviewView;
import com.selvarix.qqemotion.android.emotion.view.TypeGifView;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.statistics.service.StatisticSource;
import com.selvarix.qqemotion.base.BaseFragment;
import com.selvarix.qqemotion.util.DisplayOptions;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.slf4j.Logger;

/**
 * 关注详情界面
 */
public class ConcernDetailFragment extends BaseFragment {

    /* package */ static final Logger logger = LoggerFactory.getLogger("ConcernDetailFragment");

    //jsonResult
    /* package */ com.selvarix.qqemotion.android.concern.feed.UserFeeds concernInfo;
    /* package */ long pageId;


    /* package */ LoadingView callback;

    /**
     * Title-bar mask whose alpha setHeaderAlpha sets: 0 after each home load, rising toward 1 as
     * the header scrolls away.
     */
    private View headerMask;
    private TextView footerText;
    private View footerProgress;
    /**
     * Loading footer added once in addFooter; it is shown only when a page with feeds arrives, and
     * removed by updateEmptyFooter when nothing is left.
     */
    private View footerView;

    /* package */ String currentImageUrl;

    //preview emotions
    /* package */ PreviewView emotionView;

    /* package */ Resources resources;

    //handle image click event
    View.OnClickListener itemClickListener = new DetailClickListener2(this);
    //关注是否变化
    private boolean followedBefore = false;
    // download receiver
    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
    //图片加载器
    /* package */FinalBitmap imageLoader;
    int selectedIndex = -1;
    int lastIndex = -1;
    /* package */ ProgressBar progressBar;
    //拉伸放大列表
    /* package */ PullToZoomListViewEx zoomListView;
    /**
     * Bound to this fragment at construction; it is attached to the list only on the first
     * UserFeedsResult, and later results just notify it.
     */
    private BaseAdapter adapter = new ConcernHomeAdapter(this);
    /**
     * True until the first successful home result; it gates building the header and the home
     * request posted in onStart. A failed result leaves it true, but showError also finishes the
     * activity.
     */
    private boolean firstLoad = true;
    /* package */ float zoomBaseHeight;// 记录listview放大的视图最初实际高度
    /* package */ boolean refreshable = true;
    /**
     * Id of the last feed shown, passed to loadPage as the start of the next page; it stays -1
     * until a page with feeds arrives.
     */
    long nextPageId = -1;
    /**
     * Cleared by ListScrollListener just before it requests a page, so further scroll callbacks
     * don't send the same request again; only showFooterAndEnableLoad sets it back.
     */
    boolean canLoadMore = true;
    private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);
    /* package */ RelativeLayout refreshLayout;
    /* package */ boolean pullReady = false;// 用于判断是否准备刷新
    /* package */ boolean pullHintShown = false;// 更改下拉文字提示
    /* package */ TextView tipText;// 拉动图片显示文字
    /* package */ int headerOffset = -1;// 更改顶部view透明度
    private ImageView avatarView;
    private TextView nameView;
    private TextView countView;
    private TextView followStateView;
    /**
     * Shows a progress state from onCreateView until the first UserFeedsResult switches it to
     * content, whether that result succeeded or not.
     */
    private ProgressLayout progressLayout;

    /**
     * Stores pageId under the key "pageId" that onCreate reads back, so the id is kept in the
     * fragment arguments when the system recreates the fragment; onCreate fails if the fragment is
     * built without these arguments.
     */
    public static Fragment newInstance(long pageId) {
        Fragment f = new ConcernDetailFragment();
        Bundle args = new Bundle();
        args.putLong("pageId", pageId);
        f.setArguments(args);
        return f;
    }

    /**
     * A zero-length AlphaAnimation with fillAfter keeps the given alpha on headerMask after it
     * ends; each call replaces the previous animation, so the last value set wins.
     */
    void setHeaderAlpha(float alpha){
        AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
        animation.setDuration(0); // Make animation instant
        animation.setFillAfter(true); // Tell it to persist after the animation ends
        headerMask.startAnimation(animation);
    }

    //add footer
    private void addFooter(LayoutInflater inflater, Resources resources, PullToZoomListViewEx concernZoomImageListView){
        // Inflated without a parent and hidden, so the list shows no footer until
        // showFooterAndEnableLoad makes it visible.
        footerView = inflater.inflate(R.layout.layout_load_footer, null, false);
        footerProgress = footerView.findViewById(R.id.footerProgress);
        footerText = (TextView) footerView.findViewById(R.id.footerText);
        footerText.setText(resources.getString(R.string.tip_more));
        footerView.setVisibility(View.GONE);
        concernZoomImageListView.getPullRootView().addFooterView(footerView);
    }

    /**
     * Any failed home or page load ends the screen: the error's message is toasted and the host
     * activity is finished.
     */
    private void showError(Result result) {
        FragmentActivity activity = getActivity();
        Toast.makeText(activity, result.getError().getMessage(activity), Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    //init header
    private void initHeader() {

        // Needs concernInfo and imageLoader already set; it is called only once, from the
        // UserFeedsResult handler after a successful result.
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.header_concern, null);

        // Posted so that HeaderHeightUpdater runs on a later pass of the UI thread, not during
        // inflation.
        head.post(new HeaderHeightUpdater(this, head));

        tipText = (TextView) head.findViewById(R.id.textView11);
        progressBar = (ProgressBar) head.findViewById(R.id.progressBar2);
        avatarView = ((ImageView) head.findViewById(R.id.detail_avatar));
        nameView = ((TextView) head.findViewById(R.id.detail_name));
        countView = ((TextView) head.findViewById(R.id.detail_postcount));
        followStateView = ((TextView) head.findViewById(R.id.follow_state));

        ((FrameLayout) head.findViewById(R.id.follow_toggler)).setOnClickListener(new SubscribeToggleListener(this));

        FrameLayout shareLayout = (FrameLayout) head.findViewById(R.id.share_concern);
        shareLayout.setOnClickListener(new ShareClickListener(this));

        refreshLayout = (RelativeLayout) head.findViewById(R.id.relativeLayout);

        // Fills the header from the first result; later results with feeds refresh these same
        // views in the UserFeedsResult handler.
        imageLoader.display(avatarView, concernInfo.getAvatarUrl(), DisplayOptions.create(getResources()));
        nameView.setText(concernInfo.getName());
        countView.setText(getString(R.string.tip_postsnum, concernInfo.getFeedCount()));

        setFollowButton(concernInfo.isFollowed());

        zoomListView.setHeaderView(head);
    }

    /**
     * Re-arms paging after a page with feeds: it shows the loading footer, records nextId as the
     * start of the next page and attaches the scroll listener. For feeds with ids 40, 37 and 35 it
     * is called with 35.
     */
    private void showFooterAndEnableLoad(long nextId) {
        //show loading and set scroll listener
        footerView.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText(getResources().getString(R.string.tip_more));
        nextPageId = nextId;
        canLoadMore = true;
        zoomListView.getPullRootView().setOnScrollListener(scrollListener);
    }

    /**
     * Ends paging: it drops the loading footer and adds the empty-feed view if no footer remains.
     * When the empty view is already the only footer, removeFooterView finds no footerView to
     * remove, the count stays at 1, and no second empty view is added.
     */
    private void updateEmptyFooter() {
        if(zoomListView.getPullRootView().getFooterViewsCount() > 0){
            //remove loading, nothing left or load error
            zoomListView.getPullRootView().removeFooterView(footerView);
        }
        if (zoomListView.getPullRootView().getFooterViewsCount() == 0){
            View footer = View.inflate(getActivity(), R.layout.layout_empty_feed, null);
            zoomListView.getPullRootView().addFooterView(footer);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for the feeds of pageId that follow the given feed id by posting a request on EventBus;
     * the answer comes back as a FeedListResult.
     */
    final void loadPage(long page){
        EventBus.getDefault().post(new ConcernRequestFactory().createFeedRequest(getActivity(), pageId, page));
    }

    /**
     * Shows the followed or unfollowed label with its matching left icon; it needs the header
     * views that initHeader looked up.
     */
    public void setFollowButton(boolean isFollowed) {
        if (isFollowed) {
            followStateView.setText(getResources().getString(R.string.post_detail_followed));
            followStateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_switch_subscribed, 0, 0, 0);
        } else {
            followStateView.setText(getResources().getString(R.string.post_detail_unfollowed));
            followStateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_switch_unsubscribed, 0, 0, 0);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // callback stays null when the host activity doesn't implement LoadingView.
        if (activity instanceof LoadingView) {
            callback = (LoadingView) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set by newInstance; every home and page request uses it.
        pageId = getArguments().getLong("pageId");

        logger.debug("PageId:" + pageId);

        //register download finished
        IntentFilter downloadFilter = new IntentFilter("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FINISH");
        downloadFilter.addAction("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FAILED");
        downloadFilter.addAction("concern_success");
        // Registered on the activity here and unregistered in onDestroy, so download broadcasts
        // still reach the preview while the fragment is stopped and EventBus results do not.
        getActivity().registerReceiver(downloadReceiver, downloadFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before the list can receive a result, since initHeader and the result handler
        // both display the avatar through it.
        imageLoader = FinalBitmap.create(getActivity());
        resources = getResources();

        View rootView = inflater.inflate(R.layout.fragment_concern_detail_zoom, container, false);
        progressLayout = (ProgressLayout) rootView.findViewById(R.id.page_progress_layout);
        progressLayout.showProgress();

        //alpha set to 0
        headerMask = rootView.findViewById(R.id.headMask);

        //title
        //left click
        rootView.findViewById(R.id.left_btn).setOnClickListener(itemClickListener);

        zoomListView = (PullToZoomListViewEx) rootView.findViewById(R.id.concern_detail_scroll);
        zoomListView.getPullRootView().setDivider(null);
        zoomListView.getPullRootView().setDividerHeight(0);
        // No dividers and a transparent selector, so rows draw without separators or a press
        // highlight.
        zoomListView.getPullRootView().setSelector(android.R.color.transparent);

        // footer
        addFooter(inflater, getResources(), zoomListView);

        rootView.findViewById(R.id.concern_image).setVisibility(View.INVISIBLE);

        //计算图片放大参数
        rootView.post(new ImageSizeUpdater(this, rootView));

        // emotions preview
        View previewView = rootView.findViewById(R.id.loadPreviewFrame);
        TypeGifView gifView = (TypeGifView) rootView.findViewById(R.id.gifView);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView);
        View closeButton = rootView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new HideSuggestClickListener(this));
        View progress = rootView.findViewById(R.id.loading_progress);
        View failLayout = rootView.findViewById(R.id.EmoDownloadLoadFail);
        TextView failText = (TextView) rootView.findViewById(R.id.his_emotion_text);
        View emoBack = rootView.findViewById(R.id.emoBack);
        // Shared preview built over the overlay views; DetailClickListener2 starts it with a
        // thumbnail and DownloadReceiver completes or clears it.
        emotionView = new EmotionPreviewView(getActivity(), previewView, gifView,
                imageView, emoBack, failLayout, failText, progress, StatisticSource.concernDetail);

        //拉动事件，实现下拉刷新
        zoomListView.getPullRootView().setOnTouchListener(new ScrollTouchListener(this));

        // The outer zoom view gets PullTouchListener, which turns the pull flags into the refresh
        // hint and request; the inner list keeps its own touch listener.
        zoomListView.setOnTouchListener(new PullTouchListener(this));

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Broadcasts only when the follow state differs from the one saved at the last load. With
        // followedBefore false and isFollowed true, the check is false == false, so listeners get
        // is_followed true. If nothing loaded, nothing is broadcast.
        if (concernInfo != null && followedBefore == !concernInfo.isFollowed()) {
            Intent intent = new Intent("com.selvarix.android.qqEmotion.DATA_CHANGED");
            intent.putExtra("is_followed", concernInfo.isFollowed());
            getActivity().sendBroadcast(intent);
        }
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    /**
     * Handles both the first load and every pull-to-refresh; each successful result replaces
     * concernInfo.
     */
    public void onEventMainThread(UserFeedsResult ret) {
        progressLayout.showContent();
        // The header is back at the top after a load, so the title mask starts clear.
        setHeaderAlpha(0.0f);
        if (ret != null) {
            if (ret.isSuccess()){// if ok
                concernInfo = ret.getValue();

                //save follow state
                followedBefore = concernInfo.isFollowed();

                final List<com.selvarix.qqemotion.android.concern.feed.FeedModel> feeds = concernInfo.getFeeds();
                int feedsCount = feeds.size();

                // set list view
                if(firstLoad){
                    //创建头view并显示
                    firstLoad = false;
                    initHeader();
                }

                // Attached once; on refresh the adapter is already set and is only notified.
                if(zoomListView.getPullRootView().getAdapter() == null) {
                    zoomListView.setAdapter(adapter);
                }

                if(feedsCount > 0) {
                    // Paging continues from the last feed of this result.
                    final long lastFeedId = feeds.get(feedsCount - 1).getFeedId();
                    showFooterAndEnableLoad(lastFeedId);

                    //set head
                    imageLoader.display(avatarView, concernInfo.getAvatarUrl(), DisplayOptions.create(getResources()));
                    nameView.setText(concernInfo.getName());
                    countView.setText(getString(R.string.tip_postsnum, concernInfo.getFeedCount()));
                    adapter.notifyDataSetChanged();
                } else {
                    updateEmptyFooter();
                }
            } else {
                showError(ret);
            }
        }
        // the header views exist only after a successful first load
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.INVISIBLE);
        }
        // Re-enables pull-to-refresh, which PullTouchListener turned off when it sent the request,
        // and clears the pull flags so the hint starts fresh.
        refreshable = true;
        pullReady = false;
        pullHintShown = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one page requested by loadPage; it relies on concernInfo from an earlier successful
     * home result.
     */
    public void onEventMainThread(FeedListResult result) {
        if (result == null)
            return;
        if (result.isSuccess()) {
            List<com.selvarix.qqemotion.android.concern.feed.FeedModel> feeds = result.getValue();
            int feedsCount = feeds.size();
            if(feedsCount > 0){
                // Added to the same concernInfo the adapter reads, so the notifyDataSetChanged
                // below shows the new feeds.
                concernInfo.addFeeds(result.getValue());

                //save follow state
                followedBefore = concernInfo.isFollowed();

                //show loading and set scroll listener
                final long lastFeedId = feeds.get(feedsCount - 1).getFeedId();
                showFooterAndEnableLoad(lastFeedId);
            } else {
                // An empty page ends paging: canLoadMore stays false, since ListScrollListener
                // cleared it before asking.
                updateEmptyFooter();
            }

            adapter.notifyDataSetChanged();
        } else {
            showError(result);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Sent after the view exists, because the result handler touches the views, and once
        // registered, or a fast answer would find no one. A later start sends it again while no
        // page has loaded, since an answer that came while stopped was missed.
        if (firstLoad) {
            logger.debug("Network: post request");
            EventBus.getDefault().post(new ConcernRequestFactory().createHomeRequest(getActivity(), pageId));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistered while stopped, so results posted in the meantime never reach the handlers.
        EventBus.getDefault().unregister(this);
    }
}

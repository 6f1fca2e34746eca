/*
 * Shows the pages the user already follows and keeps that list current. loadData starts a
 * FollowsLoadTask. The listener helpers share followList, adapter, callback and selectedItem: a
 * row click records selectedItem and opens its details, and the unfollow checkbox removes items
 * directly. A broadcast receiver removes selectedItem when a data-changed broadcast reports it
 * unfollowed. The host activity supplies the count and messages through ConcernCallback.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import java.util.List;

import org.slf4j.Logger;

import com.selvarix.qqemotion.android.concern.adapter.ConcernAdapter;
import com.selvarix.qqemotion.android.concern.feed.ConcernItem;
import com.selvarix.qqemotion.android.concern.fragment.BaseListFragment;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

/**
 * 已关注的表情页列表
 */
public class HadConcernFragment extends BaseListFragment {

    private Logger logger = LoggerFactory.getLogger("HadConcernFragment");

    List followList;
    ConcernAdapter adapter;
    private FollowsLoadTask loadTask;
    ConcernCallback callback;
    private BroadcastReceiver changeReceiver = new FollowChangeReceiver(this);
    CompoundButton.OnCheckedChangeListener checkListener = new UnfollowCheckListener(this);
    ConcernItem selectedItem;
    View.OnClickListener itemClickListener = new ConcernItemClickListener(this);

    @Override
    public void loadData() {

        // A new task starts only when none exists or the last one has finished, so calls made
        // while loading do nothing.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new FollowsLoadTask(this);
            loadTask.execute();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ConcernCallback) {
            // If the activity does not implement ConcernCallback, callback stays null.
            callback = (ConcernCallback) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter("com.selvarix.android.qqEmotion.DATA_CHANGED");
        // The receiver stays registered from onCreate until onDestroy unregisters it.
        getActivity().registerReceiver(changeReceiver, filter);
    }

    @Override
    public void onDestroy() {

        if (loadTask != null) {
            // Once cancelled, AsyncTask skips onPostExecute, so a late result does not reach this
            // destroyed fragment.
            loadTask.cancel(true);
        }

        getActivity().unregisterReceiver(changeReceiver);
        super.onDestroy();
    }
}

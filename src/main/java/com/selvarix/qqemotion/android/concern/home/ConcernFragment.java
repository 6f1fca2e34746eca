/*
 * List fragment whose data comes from an UnfollowsLoadTask started by loadData. It registers a
 * receiver for the DATA_CHANGED broadcast in onCreate and unregisters it in onDestroy, so the
 * receiver stays registered for the fragment's whole life; onDestroy also cancels any load still
 * running. If the host activity implements ConcernCallback, it is kept as listCallback.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.selvarix.qqemotion.android.concern.adapter.ConcernAdapter;
import com.selvarix.qqemotion.android.concern.feed.ConcernItem;
import com.selvarix.qqemotion.android.concern.fragment.BaseListFragment;

import java.util.List;

public class ConcernFragment extends BaseListFragment {

    List items;
    ConcernAdapter adapter;

    private UnfollowsLoadTask loadTask;
    /**
     * Stays null when the host activity does not implement ConcernCallback.
     */
    ConcernCallback listCallback;
    private BroadcastReceiver dataReceiver = new DataChangedReceiver(this);

    CompoundButton.OnCheckedChangeListener checkedListener = new FollowCheckedListener(this);

    ConcernItem itemSelected;

    View.OnClickListener clickListener = new OpenDetailClickListener(this);

    @Override
    public void loadData() {
        // A new task starts only when none exists or the last one has finished, so repeated calls
        // during a load do not run two loads. A fresh instance is needed because an AsyncTask can
        // be executed only once.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new UnfollowsLoadTask(this);
            loadTask.execute();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ConcernCallback)
            listCallback = (ConcernCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("com.selvarix.android.qqEmotion.DATA_CHANGED");
        getActivity().registerReceiver(dataReceiver, filter);
    }

    @Override
    public void onDestroy() {
        if (loadTask != null)
            loadTask.cancel(true);
        getActivity().unregisterReceiver(dataReceiver);
        super.onDestroy();
    }
}

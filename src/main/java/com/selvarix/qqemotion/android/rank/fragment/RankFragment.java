/*
 * Shows the ranked package list and keeps it fresh. onCreate compares the last pull time stored in
 * shared preferences with a 24-hour interval, and if a pull is due, onResume shows the refresh
 * spinner and starts a RankLoadTask thread. That task or a pull gesture asks the data store to
 * update the rank category, and the three rank broadcasts are routed by RankUpdateReceiver to
 * onRankSucc, onRankFailed or onRankLatest, each of which ends the spinner. Packages and
 * packageIds are loaded from the database on attach and again on success, and the adapter and
 * click listener read these fields directly.
 */
package com.selvarix.qqemotion.android.rank.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.base.BaseFragment;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.db.dao.HePackageDao.PackageInfo;
import com.selvarix.qqemotion.framework.receiver.RankUpdateListener;
import com.selvarix.qqemotion.framework.receiver.RankUpdateReceiver;
import com.selvarix.qqemotion.services.Services;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

public class RankFragment extends BaseFragment implements RankUpdateListener {

    /**
     * Set only in onCreate, then consumed and cleared in onResume, so the automatic refresh runs
     * at most once per fragment instance.
     */
    private boolean needRefresh = false;
    private BroadcastReceiver updateReceiver;
    /**
     * 24 hours in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
     */
    private final long refreshInterval = 1000 * 60 * 60 * 24;// rank list update in 24h

    FinalBitmap imageLoader;
    /**
     * Rows in rank order; packageIds mirrors it one to one, so index j of both refers to the same
     * package.
     */
    List packages;
    int[] packageIds;
    PullToRefreshListView listView;

    BaseAdapter adapter = new RankAdapter(this);

    private AdapterView.OnItemClickListener itemClickListener =new RankItemClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//        read pull interval
        long lastUpdateInterval = getActivity()
                .getSharedPreferences("lastPullRankSP", Context.MODE_PRIVATE)
                .getLong("lastPullRankUpdateTime", 0);
        // The preference defaults to 0 when no pull was ever recorded, which forces a refresh.
        if (lastUpdateInterval == 0) {
            needRefresh = true;
        } else {
            // Example: a pull 25 hours ago leaves an elapsed time above 86,400,000 ms, so a
            // refresh is scheduled; a pull 23 hours ago is left alone.
            if ((new Date().getTime() - lastUpdateInterval) > refreshInterval) {
                needRefresh = true;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        imageLoader = FinalBitmap.create(getActivity());
        // Loaded on attach, before onCreateView hands the adapter to the list, so the adapter has
        // a package list when rows are first requested.
        loadPackages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.rank_fragment, container,
                false);

        listView = (PullToRefreshListView) view.findViewById(R.id.listView);

        listView.getRefreshableView().setBackgroundColor(Color
                .rgb(245, 245, 245));
        listView.getRefreshableView()
                .setSelector(android.R.color.transparent);
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setCacheColorHint(0);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        listView.setOnRefreshListener(new RankRefreshListener(this));
        listView.setOnScrollListener(new RankScrollListener(this));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            // The spinner is shown before the thread starts; it stays until one of the three rank
            // callbacks calls stopRefreshing.
            listView.setRefreshing();
            new Thread(new RankLoadTask(this)).start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // BroadCastReceive
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("selvarix.home_data_update.RANK_LATEST");
        intentFilter.addAction("selvarix.home_data_update.RANK_FAILED");
        intentFilter.addAction("selvarix.home_data_update.RANK_SUCC");
        updateReceiver = new RankUpdateReceiver(this);
        // Registered in onStart and unregistered in onStop, so rank broadcasts arriving while the
        // fragment is stopped do not reach the callbacks.
        getActivity().registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onRankSucc() {
        stopRefreshing();

        loadPackages();
        // The reload must come before notifyDataSetChanged, or the adapter would redraw the old
        // list.
        adapter.notifyDataSetChanged();

        Toast.makeText(getActivity(), getString(R.string.rank_toast_updated), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRankFailed() {
        stopRefreshing();
        Toast.makeText(getActivity(), getString(R.string.rank_toast_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRankLatest() {
        stopRefreshing();
        Toast.makeText(getActivity(), getString(R.string.rank_toast_latest), Toast.LENGTH_SHORT).show();
    }

    private void stopRefreshing() {
        listView.onRefreshComplete();
    }

    private void loadPackages() {
        try {
            packages = HePackageDao.getListFromCursor(Services.getSettings().getDataStore().queryRank(getActivity()));

            // Sized from the list so that each package's aid lands at its own index; the two
            // arrays stay in step because both are replaced here together.
            packageIds = new int[packages.size()];
            int n = 0;
            Iterator iterator = packages.iterator();
            while (iterator.hasNext()) {
                PackageInfo packageInfo = (PackageInfo)iterator.next();
                packageIds[n] = packageInfo.aid;
                n++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // After a parse failure, a list from an earlier successful load is kept; only a
            // failure with no list yet falls back to empty arrays, so the adapter does not read a
            // null list.
            if (packages == null) {
                packages = new ArrayList();
                packageIds = new int[0];
            }
        }
    }
}

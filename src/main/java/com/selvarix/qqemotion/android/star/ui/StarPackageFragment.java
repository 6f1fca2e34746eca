/*
 * Page that lists starred packages from StarDbStore, with an edit mode switched through
 * setEnabled. loadData fills packages and the parallel packageIds array, which
 * StarPackageClickListener keeps in step after a removal and uses to open the package viewer. A
 * broadcast receiver listens for sync notices while the page is started.
 */
package com.selvarix.qqemotion.android.star.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.base.ListPageFragment;
import com.selvarix.qqemotion.android.emotion.packagelist.PackageListAdapter;
import com.selvarix.qqemotion.android.star.data.StarDbStore;
import com.selvarix.qqemotion.android.star.data.StarStore;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import java.util.List;

public class StarPackageFragment extends ListPageFragment {

    StarStore starStore;
    /**
     * Holds each package's aid in the same order as packages; it stays null if loadData finds no
     * starred package.
     */
    int packageIds[];

    List packages;
    PackageListAdapter adapter;

    private View.OnClickListener clickListener = new StarPackageClickListener(this);

    private BroadcastReceiver syncReceiver = new StarPackageSyncReceiver(this);

    public void collectPackageIds() {
        if (packages == null || packages.size() == 0) return;

        packageIds = new int[packages.size()];
        for (int i = 0; i < packageIds.length ; i++){
            packageIds[i] = ((HePackageDao.PackageInfo) packages.get(i)).aid;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Before loadData has built the adapter, a toast reports that loading is in progress
        // instead of switching edit mode.
        if (adapter != null){
            adapter.setEditMode(enabled);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "正在加载", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void loadData() {
        starStore = new StarDbStore();
        packages = starStore.getStarredPackages(context);
        collectPackageIds();

        footerText.setText(getString(R.string.star_package_amount, packages.size()));
        adapter = new StarPackageAdapter(this,context, packages, finalCore, false, clickListener);

        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so the two calls stay paired.
        getActivity().registerReceiver(syncReceiver, new IntentFilter("com.selvarix.qqemotion.SYNC_NEW_DATA"));
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(syncReceiver);
    }
}

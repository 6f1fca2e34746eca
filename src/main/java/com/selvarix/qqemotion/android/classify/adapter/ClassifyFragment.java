/*
 * A tab fragment that shows classification data in a pull-to-refresh list through ClassifyAdapter.
 * On creation it reads cached data through ClassifyLoader, starting a load only when that read
 * throws a JSONException. It registers a RefreshReceiver for a refresh broadcast and unregisters
 * it in onDestroy. The header, with three package slots and a rank entry, is inflated once and
 * refilled from classifyData whenever setupHeader runs. Its package-private fields are shared with
 * the adapter and listener classes, which read classifyData, imageLoader and headerView directly.
 */
package com.selvarix.qqemotion.android.classify.adapter;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.classify.model.ClassifyTabData;
import com.selvarix.qqemotion.android.classify.remote.ClassifyLoader;
import com.selvarix.qqemotion.base.BaseFragment;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.frontend2014.chosen.TouchInterceptController;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;

public class ClassifyFragment extends BaseFragment {

    View headerView;
    PullToRefreshListView listView;

    ClassifyAdapter adapter;

    ClassifyTabData classifyData;

    FinalBitmap imageLoader;

    public static Fragment newInstance(int index) {
        Bundle args = new Bundle(1);
        // The tab index is stored in the arguments under tabIndex.
        args.putInt("tabIndex", index);
        Fragment fragment = new ClassifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private LoadClassifyTask loadTask;

    final void loadData() {
        // A new task starts only when none exists or the previous one has finished, so repeated
        // pulls never run two loads at once.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new LoadClassifyTask(this);
            loadTask.execute();
            if (listView != null) {
                listView.setRefreshing(false);
            }
        }
    }

    /**
     * Subtracts the header and the first title row; position 2 becomes classify index 0.
     */
    final int toPackageIndex(int position) {
        return position - 2;
    }

    private final int[] tagLayoutIds = new int[]{R.id.tab01, R.id.tab02, R.id.tab03};
    private final int[] tagTitleIds = new int[]{R.id.title01, R.id.title02, R.id.title03};

    private final View[] tagViews = new View[3];
    private final TextView[] tagTexts = new TextView[3];

    final void setupHeader() {
        if (headerView == null) {
            // The view is inflated against the list's inner view for its layout params, but not
            // attached. Calling this before classifyData exists only builds the views.
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_classify_header,
                    (ViewGroup) listView.getRefreshableView(), false);
            final View rankView = headerView.findViewById(R.id.layout_rank);
            rankView.setOnClickListener(new RankClickListener(this));

            headerView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.ClsHeadPadding), 0, 0);

            for (int i = 0; i < 3; ++i) {
                tagViews[i] = headerView.findViewById(tagLayoutIds[i]);
                tagTexts[i] = (TextView) headerView.findViewById(tagTitleIds[i]);
            }
        }

        if (classifyData == null) {
            return;
        }

        // Fills three slots from the first three packages. With fewer packages, get throws
        // IndexOutOfBoundsException for the missing slots, which are then hidden. For example, two
        // packages leave slots 0 and 1 visible and slot 2 INVISIBLE.
        for (int i = 0; i < 3; ++i) {
            try {
                final HePackageDao.PackageInfo tagInfo = (HePackageDao.PackageInfo) classifyData.getPackageList().get(i);
                imageLoader.display(tagViews[i], tagInfo.getThumbCover(), getResources());
                // The tag carries the slot index and package info for PackageClickListener.
                tagViews[i].setTag(new PackageItemTag(this, i, tagInfo));
                tagViews[i].setOnClickListener(clickListener);
                tagTexts[i].setText(tagInfo.name);
                tagViews[i].setVisibility(View.VISIBLE);
                tagTexts[i].setVisibility(View.VISIBLE);
            } catch (IndexOutOfBoundsException e) {
                //碰到不够表情包的情况
                tagViews[i].setVisibility(View.INVISIBLE);
                tagTexts[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The image loader and adapter are created before any data, so the adapter is ready to
        // attach in onCreateView.
        imageLoader = FinalBitmap.create(getActivity());
        adapter = new ClassifyAdapter(this);
        try {
            // A null result that throws no exception starts no load here.
            classifyData = new ClassifyLoader().getCachedData(getActivity());
        } catch (JSONException e) {
            e.printStackTrace();
            loadData();
        }

        final IntentFilter filter = new IntentFilter("com.selvarix.qqemotion.REFRESH_TAB_CONTENT");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * The field initializer runs before onCreate, so the receiver already exists when it is
     * registered.
     */
    private BroadcastReceiver receiver = new RefreshReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new list is built on each view creation, while the adapter from onCreate is reused.
        listView = new PullToRefreshListView(getActivity());

        listView.setOnRefreshListener(new RefreshListener(this));
        listView.setAdapter(adapter);
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setBackgroundColor(Color.rgb(245, 245, 245));
        listView.getRefreshableView().setCacheColorHint(0);
        listView.getRefreshableView().setSelector(android.R.color.transparent);
        listView.getRefreshableView().setVerticalScrollBarEnabled(false);
        listView.getRefreshableView().setOnItemClickListener(new ItemClickListener(this));
        if (getActivity() instanceof TouchInterceptController) {
            listView.getRefreshableView().setOnTouchListener(((TouchInterceptController) getActivity()).getListTouchListener());
        }

        // Runs before returning, because the adapter hands out headerView at position 0.
        setupHeader();
        return listView;
    }

    @Override
    public void onDestroy() {
        // Cancels an unfinished load before teardown, so its completion callback does not run on a
        // destroyed fragment.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * One listener serves all three header slots; each slot's tag tells them apart.
     */
    private View.OnClickListener clickListener = new PackageClickListener(this);
}

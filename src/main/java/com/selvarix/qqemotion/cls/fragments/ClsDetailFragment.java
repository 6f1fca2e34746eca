/*
 * Shows the packages of one class in a list. While attached, it listens on the EventBus for
 * ClsInfo. Every post replaces the adapter, which also handles item clicks. Whether the list or
 * the loading indicator shows depends on the title and package count.
 */
package com.selvarix.qqemotion.cls.fragments;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.base.BaseFragment2;
import com.selvarix.qqemotion.cls.adapter.PackageAdapter;
import com.selvarix.qqemotion.cls.model.ClsInfo;

public class ClsDetailFragment extends BaseFragment2 {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration lasts from attach to detach, so a ClsInfo posted while the fragment is
        // detached never reaches it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each ClsInfo. For example, an info with a title
     * of "" and 0 packages passes the check below, so the list is shown empty with the empty text.
     */
    public void onEventMainThread(ClsInfo item) {
        PackageAdapter gridAdapter = new PackageAdapter(getActivity(), item);
        setListAdapter(gridAdapter);
        getListView().setOnItemClickListener(gridAdapter);
        // The title is still null only in the first post, made before the packages are loaded.
        if (item.getPackageCount() == 0 && item.getTitle() == null) {
            setListShown(false);
        } else {
            setListShown(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = getListView();
        // A transparent cache color hint keeps the list background from turning solid while it
        // scrolls.
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
        listView.setDivider(null);
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.class_detail_divider_height));
        listView.setSelector(android.R.color.transparent);
        // This text appears whenever the list is shown with an adapter of zero items.
        setEmptyText(getString(R.string.cls_detail_empty));
    }
}

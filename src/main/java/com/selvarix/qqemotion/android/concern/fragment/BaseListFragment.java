/*
 * Base for list screens. onCreate creates a FollowListFetcher, onCreateView inflates
 * concern_base_list and exposes its progress bar and list view, and onActivityCreated then calls
 * the subclass's loadData. Because of this order, loadData runs after dataManager, listView and
 * progressBar are all set, so a subclass can use them there.
 */
package com.selvarix.qqemotion.android.concern.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.data.FollowListFetcher;
import com.selvarix.qqemotion.base.BaseFragment;

public abstract class  BaseListFragment extends BaseFragment {
    public ProgressBar progressBar;
    public ListView listView;
    protected FollowListFetcher dataManager;

    abstract public void loadData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = new FollowListFetcher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment manager attaches the returned view itself.
        View contentView = View.inflate(getActivity(), R.layout.concern_base_list, null);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        listView = (ListView) contentView.findViewById(R.id.list);
        return contentView;
    }
}

/*
 * Plain list variant of BaseEmotionFragment: createView inflates the list page layout and binds
 * the content container, progress bar and list, leaving loadData and setEnabled to subclasses.
 * BaseEmotionFragment calls createView from onCreateView, so these fields are set before loadData
 * runs in onActivityCreated.
 */
package com.selvarix.qqemotion.android.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.selvarix.qqemotion.R;

public abstract class ListPageFragment extends BaseEmotionFragment {

    protected ListView listView;

    protected FrameLayout contentContainer;
    protected ProgressBar progressBar;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                                                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_page_fragment, container, false);

        contentContainer = (FrameLayout) view.findViewById(R.id.gifContainer);
        progressBar = (ProgressBar) view.findViewById(R.id.full_viewer_progress_bar);
        listView = (ListView) view.findViewById(R.id.emotionList);
        listView.setDividerHeight(0);

        return view;
    }

}

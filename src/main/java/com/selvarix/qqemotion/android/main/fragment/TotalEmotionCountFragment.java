/*
 * Shows the total emotion count. onCreateView fills the text from the count cached by TotalCount,
 * then onViewCreated posts a TotalCountRequest on EventBus. When a successful TotalCountResult
 * arrives on the main thread, the view animates to the new number and the number is cached for the
 * next start. Registration lasts from onViewCreated to onDestroyView, so this fragment gets
 * results only while its view exists.
 */
package com.selvarix.qqemotion.android.main.fragment;

import de.greenrobot.event.EventBus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.main.totalcount.TotalCount;
import com.selvarix.qqemotion.android.main.totalcount.TotalCountRequest;
import com.selvarix.qqemotion.android.main.totalcount.TotalCountResult;
import com.selvarix.qqemotion.android.main.widget.TotalCountTextView;

/**
 * 表情数量说明
 */
public class TotalEmotionCountFragment extends Fragment {
    private TotalCountTextView countView;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {
        // The layout's root is the TotalCountTextView itself, which is why the inflated view is
        // cast directly.
        countView = (TotalCountTextView) inflater.inflate(R.layout.main_page_emotion_total_count,
                container, false);
        // Shown without animation from the cached value, or the fixed default when nothing is
        // saved, until the server answers.
        countView.setText(getResources().getString(R.string.label_emotion_count, TotalCount.getTotalCount(getActivity())));
        return countView;
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs before the request is posted; the matching EventBus.getDefault().unregister(this) is in onDestroyView.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new TotalCountRequest(getActivity()));
    }

    @Override public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * EventBus calls this by its name for each posted TotalCountResult, on the UI thread, so
     * countView can be changed here. Failed results are ignored and the cached text stays.
     */
    public void onEventMainThread(TotalCountResult result){
        if(result!=null && result.isSuccess()){
            // For a successful result the value is the TotalCount built in TotalCountRequest.
            int totalCount = ((TotalCount) result.getValue()).count;
            countView.setCount(totalCount, true);
            TotalCount.saveTotalCount(countView.getContext(), totalCount);
        }
    }
}

/*
 * Shows the class groups. From attach to detach it listens on the EventBus for a ClsListEvent. On
 * success it fills the list from the event's data. On failure it toasts the error and closes the
 * activity.
 */
package com.selvarix.qqemotion.cls.fragments;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.selvarix.qqemotion.base.BaseFragment2;
import com.selvarix.qqemotion.cls.adapter.GroupAdapter;
import com.selvarix.qqemotion.cls.model.ClsListEvent;

public class ClsListFragment extends BaseFragment2 {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread. The error's text is resolved against the activity,
     * so both resource and plain-text messages work. Finishing the activity means the user never
     * sees an empty list after a failed load.
     */
    public void onEventMainThread(ClsListEvent clsListEvent) {
        if (clsListEvent.isSuccess()) {
            GroupAdapter groupAdapter = new GroupAdapter(getActivity(), clsListEvent.getValue());
            setListAdapter(groupAdapter);
        } else {
            Toast.makeText(getActivity(), clsListEvent.getError().getMessage(getActivity()), Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDivider(null);
    }
}

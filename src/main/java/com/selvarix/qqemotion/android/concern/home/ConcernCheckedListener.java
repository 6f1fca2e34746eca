/*
 * Checkbox listener for recommended packages. When a box is checked, it marks the tagged
 * PackageSummary selected, disables the fragment's subscribe checkbox, asks ConcernManager to
 * follow that package and refresh, and shows a toast. Unchecking does nothing. ConcernReceiver
 * enables the subscribe checkbox again once concern_home_success brings a recommendation.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.data.ConcernManager;
import com.selvarix.qqemotion.android.concern.feed.PackageSummary;

class ConcernCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ConcernHomeFragment fragment;

    ConcernCheckedListener(ConcernHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The box must carry its PackageSummary as tag or this cast throws.
        PackageSummary data = (PackageSummary) buttonView.getTag();
        if(isChecked) {
            data.setSelected(true);
            fragment.subscribeCheckBox.setEnabled(false);
            ConcernManager.getInstance().followAndRefresh(fragment.getActivity(), data.getId());
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.concern_follow_toast), Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Shared click handler for the search screen's back arrow and paste button, choosing the action by
 * view id.
 */
package com.selvarix.qqemotion.android.search.activity;

import android.view.View;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class ToolbarClickListener implements View.OnClickListener {

    final SearchActivity activity;

    ToolbarClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.finish();
                break;

            case R.id.search_paste:

                // Trimming means "  " counts as empty and shows the tip, and a non-empty query is
                // submitted without its outer spaces.
                String query = activity.searchView.getQuery().toString().trim();

                if (query.length() == 0) {
                    Toast.makeText(activity, activity.getString(R.string.input_empty_tips), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Logged before the submit, and only for non-empty text.
                StatisticService.logSearchFromEditText(activity, query);
                activity.searchView.setQuery(query, true);

                break;
        }
    }
}

/*
 * Handles taps on SearchView suggestions by reading the tapped row from the adapter's cursor,
 * submitting its word as the query and logging the search to statistics.
 */
package com.selvarix.qqemotion.android.search.activity;

import android.app.SearchManager;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;

import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class SuggestionClickListener implements SearchView.OnSuggestionListener {

    final SearchActivity activity;

    SuggestionClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        String text = getSuggestionText(position);
        activity.searchView.setQuery(text, true);

        StatisticService.logSearchFromSuggestion(activity, text);
        // Returning true tells SearchView the tap is handled, so it does not fire its own
        // suggestion intent.
        return true;
    }

    private String getSuggestionText(int position) {
        CursorAdapter suggestionsAdapter = activity.searchView.getSuggestionsAdapter();
        Cursor item = (Cursor) suggestionsAdapter.getItem(position);

        // The submitted word comes from the SUGGEST_COLUMN_INTENT_DATA column, so the adapter's
        // cursor must carry that column.
        return item.getString(item.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // False leaves highlight changes to SearchView's default handling.
        return false;
    }
}

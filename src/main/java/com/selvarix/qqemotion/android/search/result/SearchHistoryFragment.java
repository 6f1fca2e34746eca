/*
 * Shows the search home screen: recent search history entries with a clear button, plus a pager
 * built by PagerHelper. onAttach keeps the activity as host when it implements
 * OnKeywordSelectedListener, and onCreateView builds the PagerHelper with that host before filling
 * the screen through refresh. Each history entry carries its query as a tag, which
 * HistoryItemClickListener reads. ClearHistoryConfirmListener calls refresh again after deleting
 * history.
 */
package com.selvarix.qqemotion.android.search.result;

import android.app.Activity;
import android.app.SearchManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.search.pager.PagerHelper;
import com.selvarix.qqemotion.db.DaoFactory;

public class SearchHistoryFragment extends Fragment {

    private LinearLayout historyContainer;
    private PagerHelper suggestionHelper;
    /**
     * Set in onAttach; it stays null when the activity does not implement the interface.
     */
    OnKeywordSelectedListener host;
    private View.OnClickListener itemClickListener = new HistoryItemClickListener(this);

    /**
     * Needs historyContainer and suggestionHelper from onCreateView, so it must run only after the
     * view exists. It removes the old rows first so entries are not added twice.
     */
    final void refresh(){
        historyContainer.removeAllViews();
        loadHistory(historyContainer);
        suggestionHelper.init();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnKeywordSelectedListener){
            host = (OnKeywordSelectedListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_home, container, false);
        historyContainer = (LinearLayout) view.findViewById(R.id.ll_history_container);

        ViewPager pager = (ViewPager) view.findViewById(R.id.vp_promotion);
        LinearLayout pointGroup = (LinearLayout) view.findViewById(R.id.ll_point_group);
        // host is already set here, because onAttach runs before onCreateView in the fragment
        // lifecycle.
        suggestionHelper = new PagerHelper(getActivity(), pager, pointGroup, host);

        refresh();
        return view;
    }

    private void loadHistory(LinearLayout container) {
        Cursor cursor = DaoFactory.createSearchSuggestionDao().queryHistory("", 5);
        // The clear button is added only when the cursor returned at least one row.
        boolean empty = true;
        while (cursor.moveToNext()){
            empty = false;
            String data = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
            addHistoryItem(data, container);
        }
        cursor.close();

        if (!empty){
            TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_search_history_clear, container, false);
            view.setOnClickListener(new ClearHistoryClickListener(this));
            container.addView(view);
        }
    }

    private void addHistoryItem(String query, ViewGroup container){
        View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_history, container, false);
        TextView view = (TextView) item.findViewById(R.id.tv_search_history);
        view.setText(query);
        // The query is also stored as the tag because HistoryItemClickListener reads the keyword
        // from the tapped view.
        item.setTag(query);
        item.setOnClickListener(itemClickListener);
        container.addView(item);
    }

}

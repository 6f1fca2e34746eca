package com.selvarix.qqemotion.android.search;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.db.DaoFactory;

import java.util.WeakHashMap;

/**
 * The search box's drop-down: the user's history and the dictionary words that start with the
 * typed text, read from search_dictionary.db by SearchSuggestionDao. The SearchView runs the query
 * on its filter thread on every change of the text; SuggestionClickListener reads the word back
 * from the row's intent-data column.
 */
public class SuggestionsAdapter extends CursorAdapter {

    /**
     * At most this many words are offered at a time.
     */
    private static final int LIMIT = 10;

    /**
     * Takes the same arguments as the SearchView's own suggestions adapter; the words come from the
     * local database, so the searchable's content provider and the icon cache are not used.
     */
    public SuggestionsAdapter(Context context, SearchView searchView, SearchableInfo searchable,
                              WeakHashMap<String, Drawable.ConstantState> outsideDrawablesCache) {
        super(context, null, 0);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        String prefix = constraint == null ? "" : constraint.toString().trim();
        return DaoFactory.createSearchSuggestionDao().querySuggestions(prefix, LIMIT);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_search_suggestion, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(convertToString(cursor));
    }

    /**
     * The word itself, which the SearchView writes into the box when a row is picked with the keys.
     */
    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? null : cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
    }
}

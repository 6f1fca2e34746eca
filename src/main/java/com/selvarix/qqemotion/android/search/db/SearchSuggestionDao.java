package com.selvarix.qqemotion.android.search.db;

import android.app.SearchManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.SearchDictionaryHelper;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.orm.Column;
import com.selvarix.qqemotion.db.orm.ORMProcessor;
import com.selvarix.qqemotion.db.orm.Table;

/**
 * Search words in search_dictionary.db: the user's own searches (type 0, the history) and the
 * dictionary words from the server (type 1). A word is stored once per type; storing it again
 * replaces the row, so a repeated search moves to the top of the history.
 */
public class SearchSuggestionDao implements DaoCreator {

    public static final String TABLE_NAME = "search_suggestion";

    private static final String TYPE_HISTORY = "0";

    @Override
    public void onCreate(SQLiteDatabase db) {
        ORMProcessor.create(db, SearchSuggestion.class);
    }

    public void insert(SearchSuggestion suggestion) {
        ContentValues values = new ContentValues(3);
        values.put("word", suggestion.word);
        values.put("type", suggestion.type);
        values.put("time", suggestion.time);
        SearchDictionaryHelper.database.insert(TABLE_NAME, null, values);
    }

    /**
     * History words starting with prefix, newest first, at most limit of them. The word is in the
     * SearchManager suggestion columns text_1 and intent_data. The caller closes the cursor.
     */
    public Cursor queryHistory(String prefix, int limit) {
        return SearchDictionaryHelper.database.rawQuery("select _id, word as " + SearchManager.SUGGEST_COLUMN_TEXT_1
                        + ", word as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA + " from " + TABLE_NAME
                        + " where type=? and word like ? order by time desc, _id desc limit ?",
                new String[]{TYPE_HISTORY, prefix + "%", String.valueOf(limit)});
    }

    /**
     * The search box's suggestions: words starting with prefix, the user's history first (newest
     * first), then the dictionary words not already in the history; at most limit, in the same
     * columns as queryHistory. The caller closes the cursor.
     */
    public Cursor querySuggestions(String prefix, int limit) {
        return SearchDictionaryHelper.database.rawQuery("select _id, word as " + SearchManager.SUGGEST_COLUMN_TEXT_1
                        + ", word as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA + " from " + TABLE_NAME
                        + " where word like ? and (type=? or word not in (select word from " + TABLE_NAME + " where type=?))"
                        + " order by type, time desc, _id desc limit ?",
                new String[]{prefix + "%", TYPE_HISTORY, TYPE_HISTORY, String.valueOf(limit)});
    }

    /**
     * Deletes the user's searches; the dictionary words stay.
     */
    public void deleteHistory() {
        SearchDictionaryHelper.database.delete(TABLE_NAME, "type=?", new String[]{TYPE_HISTORY});
    }

    @Table(value = TABLE_NAME, UniqueJoin = {"word", "type"})
    public static class SearchSuggestion {

        @Column(PrimaryKey = true, AutoIncrement = true)
        public long _id;

        @Column(NotNull = true)
        public String word;

        @Column(NotNull = true, Default = "0")
        public int type;

        @Column(NotNull = true, Default = "0")
        public long time;

        public SearchSuggestion() {
        }

        /**
         * type 0 is a search the user made, 1 a dictionary word.
         */
        public SearchSuggestion(String word, int type) {
            this.word = word;
            this.type = type;
            this.time = System.currentTimeMillis();
        }
    }
}

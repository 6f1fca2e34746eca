/*
 * A single test of SearchSuggestionDao against a real SearchDictionaryHelper database, opened
 * inside the test and closed in tearDown. It checks that history comes back newest first and that
 * repeating a search reorders rather than duplicates. It also checks that deleteHistory removes
 * only history rows. The config runs a plain Application, so no app start-up code touches the
 * static handle.
 */
package com.selvarix.qqemotion.android.search.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.SearchManager;
import android.database.Cursor;

import com.selvarix.qqemotion.android.app.SearchDictionaryHelper;
import com.selvarix.qqemotion.android.search.db.SearchSuggestionDao.SearchSuggestion;
import com.selvarix.qqemotion.db.DaoFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchSuggestionDaoTest {

    @After
    public void tearDown() {
        // The handle is static, so it is closed and reset to keep later tests from finding this
        // test's closed database.
        SearchDictionaryHelper.database.close();
        SearchDictionaryHelper.database = null;
    }

    @Test
    public void historyNewestFirstAndClearedAlone() {
        SearchDictionaryHelper.database = new SearchDictionaryHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        SearchSuggestionDao dao = DaoFactory.createSearchSuggestionDao();
        SearchSuggestion cat = new SearchSuggestion("cat", 0);
        cat.time = 1;
        dao.insert(cat);
        SearchSuggestion dog = new SearchSuggestion("dog", 0);
        dog.time = 2;
        dao.insert(dog);
        // "cow" is type 1, which is not history. It is missing from queryHistory, and it is the
        // one row that survives deleteHistory, as the raw count of 1 shows.
        dao.insert(new SearchSuggestion("cow", 1));
        // Searching again moves the word to the top instead of adding a row.
        dao.insert(new SearchSuggestion("cat", 0));

        Cursor c = dao.queryHistory("", 5);
        // Two rows, cat and dog, because the second "cat" insert updates the existing row instead
        // of adding a third. It also makes "cat" the newest.
        assertEquals(2, c.getCount());
        assertTrue(c.moveToFirst());
        assertEquals("cat", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        c.close();

        dao.deleteHistory();
        c = dao.queryHistory("", 5);
        assertFalse(c.moveToFirst());
        c.close();
        c = SearchDictionaryHelper.database.rawQuery("select word from search_suggestion", null);
        assertEquals(1, c.getCount());
        c.close();
    }
}

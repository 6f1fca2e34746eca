/*
 * Robolectric tests of SearchActivity, run with the shadow that reads the searchable meta-data.
 * Because of that shadow, a SearchView submission starts a real ACTION_SEARCH intent.
 * deliverSearch takes that intent and hands it back through the controller's newIntent, the way a
 * singleTop activity receives it. setUp gives each test fresh databases plus the bundled
 * dictionary and hot words, and tearDown closes the databases. history seeds the suggestion table
 * with chosen times so that ordering is predictable. content runs the main looper before looking
 * in fl_content. Tests tell the history page and the result page apart by which fragment class
 * sits in fl_content.
 */
package com.selvarix.qqemotion.android.search.activity;

import static com.selvarix.qqemotion.android.search.SearchTesting.nextStarted;
import static com.selvarix.qqemotion.android.search.SearchTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CursorAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.search.SearchTesting;
import com.selvarix.qqemotion.android.search.db.SearchSuggestionDao.SearchSuggestion;
import com.selvarix.qqemotion.android.search.result.SearchHistoryFragment;
import com.selvarix.qqemotion.android.search.result.SearchResultFragment;
import com.selvarix.qqemotion.android.search.service.HotWordsStore;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.framework.startup.SearchDictionaryInstaller;
import com.selvarix.qqemotion.testing.ServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The search screen as the main screen's search shortcut opens it: the search box with its
 * suggestions, the search and back buttons, and the history page with the hot words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTesting.ShadowSearchManagerWithMetaData.class)
public class SearchActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;
    /**
     * The controller is kept, not just the activity, because deliverSearch needs it to pass new
     * intents after setup.
     */
    private ActivityController<SearchActivity> controller;
    private SearchActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SearchTesting.openDatabases(app);
        // What the splash's first launch sets up: the bundled dictionary and hot words.
        SearchDictionaryInstaller.installDictionary(app, app.getAssets());
        SearchDictionaryInstaller.reloadDictionary(app, app.getAssets());
    }

    @After
    public void tearDown() {
        SearchTesting.closeDatabases();
    }

    private void open() {
        // As ShortcutClickListener starts it.
        controller = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup();
        activity = controller.get();
    }

    private void history(String word, long time) {
        // Type 0 is the kind queryHistory returns; the DAO test shows a type 1 row being left out.
        // A larger time counts as newer, so the time value decides a row's place in the
        // newest-first history.
        SearchSuggestion suggestion = new SearchSuggestion(word, 0);
        suggestion.time = time;
        DaoFactory.createSearchSuggestionDao().insert(suggestion);
    }

    private Fragment content() {
        // Fragment transactions and replies posted to the main thread run only when the looper
        // idles. Without this, findFragmentById could still return the previous fragment, or null.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** Hands the SearchView's ACTION_SEARCH to the activity, as the platform does (singleTop). */
    private String deliverSearch() {
        // nextStarted fails the test when nothing was started, so every caller also asserts that a
        // search was launched.
        Intent search = nextStarted(activity);
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        // newIntent sends the search to the existing activity rather than creating a new one,
        // matching singleTop delivery.
        controller.newIntent(search);
        return search.getStringExtra(SearchManager.QUERY);
    }

    private List<String> historyTexts() {
        LinearLayout container = (LinearLayout) content().getView().findViewById(R.id.ll_history_container);
        List<String> texts = new ArrayList<>();
        // History rows hold a tv_search_history text, while the clear entry is itself a TextView.
        // The fallback cast covers the clear entry, and it throws for any child that is neither.
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView item = (TextView) container.getChildAt(i).findViewById(R.id.tv_search_history);
            texts.add(item != null ? item.getText().toString() : ((TextView) container.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void typingSuggestsHistoryThenDictionaryWordsAndPickingOneSearchesIt() throws Exception {
        history("熊猫", 1);
        open();

        // Typing "熊" matches the history word 熊猫 (time 1) and the dictionary word 熊本熊. Suggestions
        // are filled asynchronously, so waitFor polls until both appear, with history first.
        activity.searchView.setQuery("熊", false);
        final CursorAdapter adapter = activity.searchView.getSuggestionsAdapter();
        waitFor("suggestions", () -> adapter.getCount() == 2);
        assertEquals("熊猫", adapter.convertToString((Cursor) adapter.getItem(0)).toString());
        assertEquals("熊本熊", adapter.convertToString((Cursor) adapter.getItem(1)).toString());

        AutoCompleteTextView box = (AutoCompleteTextView) activity.searchView.findViewById(R.id.search_src_text);
        // Calls the text box's item listener directly with position 1, picking the dictionary word
        // without showing the dropdown.
        box.getOnItemClickListener().onItemClick(null, null, 1, 1);

        assertEquals("熊本熊", deliverSearch());
        assertTrue(content() instanceof SearchResultFragment);
        // The search is now the newest history word.
        Cursor c = DaoFactory.createSearchSuggestionDao().queryHistory("", 5);
        c.moveToFirst();
        assertEquals("熊本熊", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        c.close();
    }

    @Test
    public void searchButtonSubmitsTheTypedQuery() throws Exception {
        open();
        // The query has spaces on both sides; the delivered query is the trimmed word.
        activity.searchView.setQuery("  卡通 ", false);

        // search_paste is the search button, which submits whatever text is in the box.
        activity.findViewById(R.id.search_paste).performClick();

        assertEquals("卡通", deliverSearch());
        assertTrue(content() instanceof SearchResultFragment);
    }

    @Test
    public void emptyQueryIsNotSearched() {
        open();
        activity.searchView.setQuery("   ", false);

        // A whitespace-only query submitted by the button and an empty query submitted by the
        // SearchView are both refused. The result is a toast, no started activity, the history
        // page still showing, and no history row saved.
        activity.findViewById(R.id.search_paste).performClick();
        activity.searchView.setQuery("", true);

        assertEquals(app.getString(R.string.input_empty_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(content() instanceof SearchHistoryFragment);
        Cursor c = DaoFactory.createSearchSuggestionDao().queryHistory("", 5);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void backButtonClosesTheScreen() {
        open();

        // The back button sits in the action bar's custom view, not in the activity layout.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.iv_back).performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyShowsTheLastFiveSearchesAndClearEmptiesIt() {
        // Six searches are seeded with times 1 to 6. Only the five newest appear, 词6 down to 词2,
        // with 词1 dropped. The clear entry comes after them, giving 6 children.
        for (int i = 1; i <= 6; i++) history("词" + i, i);
        open();

        // Newest first, five of them, then the clear entry.
        assertEquals(6, historyTexts().size());
        assertEquals("词6", historyTexts().get(0));
        assertEquals("词2", historyTexts().get(4));
        assertEquals(app.getString(R.string.search_clear_history), historyTexts().get(5));

        LinearLayout container = (LinearLayout) content().getView().findViewById(R.id.ll_history_container);
        // The clear entry opens a confirmation dialog. Only the positive button clears, and
        // afterwards the container is empty, clear entry included.
        container.getChildAt(5).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(0, historyTexts().size());
        Cursor c = DaoFactory.createSearchSuggestionDao().queryHistory("", 5);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void historyWordSearchesAgain() throws Exception {
        history("早安", 1);
        open();

        LinearLayout container = (LinearLayout) content().getView().findViewById(R.id.ll_history_container);
        // The only history word is child 0, and clicking it starts the same search flow as typing.
        container.getChildAt(0).performClick();

        assertEquals("早安", deliverSearch());
        assertTrue(content() instanceof SearchResultFragment);
    }

    @Test
    public void hotWordPagerShowsTheStoredHotWordsAndSearchesOne() throws Exception {
        String[] hotWords = HotWordsStore.loadHotWords(app);
        // setUp's dictionary install is what provides the six stored hot words.
        assertEquals(6, hotWords.length);
        open();

        // A ViewPager adds its page views only after layout, so the view is laid out before the
        // pager is inspected.
        SearchTesting.layout(content().getView());
        ViewPager pager = (ViewPager) content().getView().findViewById(R.id.vp_promotion);
        // The six hot words fit on a single page. The test reads the second word from the first
        // row of that page.
        assertEquals(1, pager.getAdapter().getCount());
        LinearLayout page = (LinearLayout) pager.getChildAt(0);
        TextView second = (TextView) ((LinearLayout) page.getChildAt(0)).getChildAt(1);
        assertEquals(hotWords[1], second.getText().toString());

        second.performClick();

        assertEquals(hotWords[1], deliverSearch());
        assertTrue(content() instanceof SearchResultFragment);
    }

    @Test
    public void pushSearchIntentSearchesItsWord() throws Exception {
        // As PushClickHandler opens it.
        controller = Robolectric.buildActivity(SearchActivity.class, SearchActivity.newSearchIntent(app, "表白")).setup();
        activity = controller.get();

        assertEquals("表白", deliverSearch());
        assertTrue(content() instanceof SearchResultFragment);
    }
}

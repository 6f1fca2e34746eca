/*
 * Runs the search screen. An action bar holds a customized SearchView, and a FrameLayout shows
 * SearchHistoryFragment first and is swapped for SearchResultFragment when a search arrives. Typed
 * text, tapped suggestions, keywords picked in fragments and the custom-action intent from
 * newSearchIntent all end in searchView.setQuery(word, true). With the SearchableInfo attached,
 * that submit becomes an ACTION_SEARCH intent, which handleIntent turns into a stored suggestion
 * and a result fragment. searchView is package-visible so the two listener classes in this package
 * can read and submit its query.
 */
package com.selvarix.qqemotion.android.search.activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.search.SuggestionsAdapter;
import com.selvarix.qqemotion.android.search.db.SearchSuggestionDao.SearchSuggestion;
import com.selvarix.qqemotion.android.search.result.OnKeywordSelectedListener;
import com.selvarix.qqemotion.android.search.result.SearchHistoryFragment;
import com.selvarix.qqemotion.android.search.result.SearchResultFragment;
import com.selvarix.qqemotion.base.BaseActivity;
import com.selvarix.qqemotion.db.DaoFactory;

import java.util.WeakHashMap;

import org.slf4j.Logger;

public class SearchActivity extends BaseActivity implements OnKeywordSelectedListener {

    private Logger logger = LoggerFactory.getLogger("SearchActivity");
    /**
     * One listener instance serves both the back arrow and the paste button added in
     * customSearchViewSeparator; ToolbarClickListener tells them apart by view id.
     */
    private View.OnClickListener clickListener = new ToolbarClickListener(this);

    /**
     * Null until setupActionBar runs in onCreate, so nothing may touch it earlier.
     */
    SearchView searchView;
    FrameLayout contentFrame;

    /**
     * The custom action is not routed straight to results: handleIntent resubmits searchWord
     * through the SearchView, so it follows the same ACTION_SEARCH path as typed text. A null
     * searchWord makes handleIntent do nothing.
     */
    public static Intent newSearchIntent(final Context context, final String searchWord) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.setAction("com.selvarix.qqemotion.ACTION_SEARCH");
        intent.putExtra("searchWord", searchWord);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before handleIntent below, because the custom-action branch calls
        // searchView.setQuery and would otherwise hit a null field.
        setupActionBar();

        //内容容器
        contentFrame = new FrameLayout(this);
        // The id gives the fragment transactions a container to add to and replace in, since the
        // frame is built in code and not inflated.
        contentFrame.setId(R.id.fl_content);
        setContentView(contentFrame);

        //添加初始显示的页面
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, new SearchHistoryFragment())
                .commit();

        // Only on first creation; after recreation the fragment manager restores whichever
        // fragment was showing, and rerunning the intent would store the keyword again and replace
        // that fragment.
        if (savedInstanceState == null) handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // getIntent() still returns the launching intent because setIntent is not called; later
        // searches are only seen here.
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the title, home and logo with the custom layout and wires the SearchView to this
     * activity's searchable configuration and suggestion adapter.
     */
    private void setupActionBar() {
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        actionBar.setCustomView(R.layout.actionbar_search);

        final View customView = actionBar.getCustomView();
        searchView = (SearchView) customView.findViewById(R.id.searchView);

        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        // No submit button; explicit submits go through the keyboard action, suggestion taps or
        // the paste button.
        searchView.setSubmitButtonEnabled(false);

        customizeSearchView(searchView);

        // Focus is taken on creation and dropped again in onRestart.
        searchView.requestFocus();

        SearchManager manager = (SearchManager) getSystemService(SEARCH_SERVICE);
        // The same SearchableInfo drives where submits are sent and is handed to the
        // SuggestionsAdapter.
        SearchableInfo searchableInfo = manager.getSearchableInfo(getComponentName());

        searchView.setSearchableInfo(searchableInfo);

        searchView.setSuggestionsAdapter(new SuggestionsAdapter(this, searchView, searchableInfo, new WeakHashMap<>()));//搜索建议适配器

        //当点击某个热词之后,将该热词转化成intent
        searchView.setOnSuggestionListener(new SuggestionClickListener(this));

        //点击后退按钮
        customView.findViewById(R.id.iv_back).setOnClickListener(clickListener);
    }

    /**
     * ACTION_SEARCH takes the query from the SearchManager.QUERY extra and falls back to the data
     * string. The keyword is stored with 0 as its second argument, while SuggestionUpdater stores
     * server words with 1. The result fragment replaces the content without addToBackStack, so
     * each new search replaces the old result and Back leaves the activity.
     */
    private void handleIntent(final Intent intent) {
        final String action = intent.getAction();

        if (Intent.ACTION_SEARCH.equals(action)) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (query == null) query = intent.getDataString();

            //添加关键字到SearchSuggestion
            DaoFactory.createSearchSuggestionDao().insert(new SearchSuggestion(query, 0));

            //替换fragment用于显示搜索结果,具体是SearchResultFragment
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, SearchResultFragment.newInstance(query))
                    .commit();
        } else if ("com.selvarix.qqemotion.ACTION_SEARCH".equals(action)) {

            //当被热词启动后,设置searchView的搜索词并提交
            final String searchWord = intent.getStringExtra("searchWord");
            // Submitting here sends the word back in as ACTION_SEARCH and lands in the first
            // branch.
            if (searchWord != null) searchView.setQuery(searchWord, true);
        }
    }

    @SuppressLint("NewApi")
    private void customizeSearchView(SearchView searchView) {

        // Each helper looks up SearchView children by their layout ids.
        customSearchViewSeparator(searchView);

        customSearchViewCloseButton(searchView);

    }

    /**
     * Hides the magnifier, restyles the input plate and text, then inserts a paste button right
     * after the plate and a search icon at the start of the plate.
     */
    private void customSearchViewSeparator(SearchView searchView) {
        // Used as the left margin of the search icon added at the end.
        final int padding = getResources().getDimensionPixelOffset(R.dimen.emotion_playing_timelined_one_padding_left_right);

        ImageView imageView = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        imageView.setAdjustViewBounds(true);
        // With adjustViewBounds, a max width of 0 collapses the magnifier so it takes no room.
        imageView.setMaxWidth(0);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setImageDrawable(null);

        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundResource(R.drawable.edit_bg);
        AutoCompleteTextView searchSrcTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX stops it being scaled a second
        // time.
        searchSrcTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_size_small));
        // 修改hintText的颜色
        searchSrcTextView.setHintTextColor(getResources().getColor(R.color.text_hint_color));

        LinearLayout actionContainer = (LinearLayout) searchView.findViewById(R.id.search_edit_frame);
        // The plate and text changes above are already applied when this or the next guard
        // returns; only the paste button and icon are skipped.
        if (actionContainer == null) return;

        View originSeparator = actionContainer.findViewById(R.id.search_plate);

        int separatorIndex = actionContainer.indexOfChild(originSeparator);

        // -1 means the plate was not found and 0 means it is first; both skip the insert. With the
        // plate at index 1, the paste button goes to index 2, right after it.
        if (separatorIndex <= 0) return;

        // Inflated against the container but not attached, so it gets LinearLayout params before
        // the explicit addView below.
        TextView paste = (TextView) LayoutInflater.from(this).inflate(R.layout.search_paste_button, actionContainer, false);

        paste.setOnClickListener(clickListener);

        actionContainer.addView(paste, separatorIndex + 1);

        LinearLayout searchInput = (LinearLayout) actionContainer.findViewById(R.id.search_plate);

        View container = new ImageView(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        layoutParams.setMargins(padding, 0, 0, 0);
        container.setLayoutParams(layoutParams);
        ((ImageView) container).setImageResource(R.drawable.search);

        // Index 0 puts the icon before the text field inside the plate.
        searchInput.addView(container, 0);
    }


    private void customSearchViewCloseButton(SearchView searchView) {
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_clear_black_24dp);

        // setBackground exists from API 16; older versions use setBackgroundDrawable, and both
        // clear the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            closeButton.setBackground(null);
        } else {
            closeButton.setBackgroundDrawable(null);
        }
    }

    @Override
    public void onKeywordSelected(String keyword) {
        // Keywords picked in the history or result fragments are submitted exactly like typed
        // text.
        searchView.setQuery(keyword, true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the focus requested in setupActionBar when the activity comes back from being
        // stopped.
        searchView.clearFocus();
    }

}

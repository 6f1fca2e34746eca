package com.selvarix.qqemotion.android.search.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.search.result.OnKeywordSelectedListener;
import com.selvarix.qqemotion.android.search.service.HotWordsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a pager with the stored hot words, WORDS_PER_PAGE a page in rows of COLUMNS, and keeps one
 * dot per page in pointGroup with the current page's dot highlighted. A tapped word goes to host.
 */
public class PagerHelper {

    private static final int COLUMNS = 3;
    private static final int WORDS_PER_PAGE = 6;

    final Context context;
    private final ViewPager pager;
    private final LinearLayout pointGroup;
    /**
     * May be null when the hosting activity does not take keywords; a tap is then only counted.
     */
    final OnKeywordSelectedListener host;

    final List<View> pages = new ArrayList<>();
    private final List<ImageView> points = new ArrayList<>();
    private final View.OnClickListener wordClickListener = new HotWordClickListener(this);

    public PagerHelper(Context context, ViewPager pager, LinearLayout pointGroup, OnKeywordSelectedListener host) {
        this.context = context;
        this.pager = pager;
        this.pointGroup = pointGroup;
        this.host = host;
        pager.addOnPageChangeListener(new PointChangeListener(this));
    }

    /**
     * Rebuilds the pages and dots from the hot words stored now, and shows the first page. With no
     * hot words the pager is empty; a single page shows no dots.
     */
    public void init() {
        pages.clear();
        points.clear();
        pointGroup.removeAllViews();

        String[] words = HotWordsStore.loadHotWords(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int start = 0; start < words.length; start += WORDS_PER_PAGE) {
            LinearLayout page = new LinearLayout(context);
            page.setOrientation(LinearLayout.VERTICAL);
            for (int row = start; row < start + WORDS_PER_PAGE; row += COLUMNS) {
                LinearLayout rowView = new LinearLayout(context);
                rowView.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = row; i < row + COLUMNS; i++) {
                    TextView wordView = (TextView) inflater.inflate(R.layout.item_search_hot_word, rowView, false);
                    if (i < words.length) {
                        wordView.setText(words[i]);
                        // HotWordClickListener reads the word back from the tag.
                        wordView.setTag(words[i]);
                        wordView.setOnClickListener(wordClickListener);
                    } else {
                        // Keeps the cell's width so a short last page lines up with the others.
                        wordView.setVisibility(View.INVISIBLE);
                    }
                    rowView.addView(wordView);
                }
                page.addView(rowView);
            }
            pages.add(page);

            ImageView point = new ImageView(context);
            point.setImageResource(R.drawable.dot_gray);
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.emotion_playing_timelined_one_padding_left_right);
            point.setPadding(padding, 0, padding, 0);
            pointGroup.addView(point);
            points.add(point);
        }
        pointGroup.setVisibility(points.size() > 1 ? View.VISIBLE : View.GONE);

        // A new adapter each time, so the pager drops the pages of an earlier init.
        pager.setAdapter(new HotWordsPagerAdapter(this));
        if (!points.isEmpty()) highlightPoint(0);
    }

    final void highlightPoint(int position) {
        for (int i = 0; i < points.size(); i++) {
            points.get(i).setImageResource(i == position ? R.drawable.dot_blue : R.drawable.dot_gray);
        }
    }
}

/*
 * Drives the tag-filtered package list of one category under Robolectric against the ServerRule's
 * server. The test database is opened before each test and closed after it. Each test builds the
 * activity from a TagsPackageListIntentBuilder intent and waits until a known package row appears.
 * It then reads rows and the adapter's tagViews to check the title, the tag row's layout, and tag
 * filtering with its text colours. It also checks the ids and index handed to the viewer, and the
 * error path for an unknown category id.
 */
package com.selvarix.qqemotion.android.classify.activity;

import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.context;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.idle;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.nextStartedActivity;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.position;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.rowTexts;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.frontend2014.chosen.TabTests;
import com.selvarix.qqemotion.testing.ServerRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The packages of one category under its tags, as the classify tab's category rows open it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagsPackageListActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Set by openPets or by the unknown-category test. list() and the tag helpers read it, so they
     * must run after one of those.
     */
    private TagsPackageListActivity activity;

    @Before
    public void setUp() {
        // Opened per test so DaoFactory queries have a database to read. The close in tearDown
        // keeps the static handle from carrying into the next test.
        TabTests.openDatabase();
    }

    @After
    public void tearDown() {
        TabTests.closeDatabase();
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.list);
    }

    /**
     * Opens the 萌宠 category (packages 101, 105 and 107) and waits for its packages.
     */
    private void openPets() {
        Intent intent = new TagsPackageListIntentBuilder(context()).setPackageGroupId(201).setPackageName("萌宠").getIntent();
        // setup() runs create, start and resume, so the load has begun before waitFor starts
        // pumping the looper.
        activity = Robolectric.buildActivity(TagsPackageListActivity.class, intent).setup().get();
        waitFor("the category's packages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A package row's text is the readiness signal. The progress, tag and row checks
                // that follow assume the load has finished once it shows.
                return rowTexts(list()).contains("么么哒小兔");
            }
        });
    }

    private List<String> tagTexts() {
        List<String> out = new ArrayList<String>();
        for (Object tag : activity.adapter.tagViews) {
            out.add(((TextView) tag).getText().toString());
        }
        return out;
    }

    /**
     * The view is looked up by the index of its text in tagTexts, which reads the same tagViews
     * list, so the two stay aligned. A text that is not there gives index -1, and the get throws.
     */
    private void tapTag(String text) {
        ((View) activity.adapter.tagViews.get(tagTexts().indexOf(text))).performClick();
        // Lets the click's refiltering and relayout run before the caller reads the rows.
        idle();
    }

    private List<String> shownPackages() {
        List<String> out = new ArrayList<String>();
        for (String text : rowTexts(list())) {
            // Keeps only the three known package names, so other texts in the same rows (tags,
            // headers) don't disturb the order checks.
            if (Arrays.asList("萌猫日常", "么么哒小兔", "小黄鸡").contains(text)) {
                out.add(text);
            }
        }
        return out;
    }

    @Test
    public void showsTheCategoryPackagesUnderItsTags() {
        openPets();

        assertEquals("萌宠", ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals("[萌猫日常, 么么哒小兔, 小黄鸡]", shownPackages().toString());
        // "all" first, then every tag of the category's packages once
        List<String> tags = tagTexts();
        assertEquals("全部", tags.get(0));
        // Ten is the "all" tag plus the nine tags listed below, so a tag shown twice would raise
        // the count.
        assertEquals(10, tags.size());
        assertTrue(tags.toString(), tags.containsAll(Arrays.asList("猫", "萌宠", "卖萌", "兔子", "么么哒", "表白", "小鸡", "卡通", "可爱")));
        List<String> shown = rowTexts(list());
        assertTrue(shown.toString(), shown.contains("亲亲抱抱举高高"));
        assertTrue(shown.toString(), shown.contains("么么哒小兔"));
        // the packages are kept for the viewer
        assertNotNull(DaoFactory.createHePackageDao().query(107));
    }

    @Test
    public void theTagsLieWithinTheirRow() {
        openPets();

        // the tag row as the list lays it out
        ViewGroup container = (ViewGroup) list().getChildAt(0).findViewById(R.id.tags_container);
        // All ten tags must lie within the container's laid-out height. A tag placed below the
        // row's bounds would fail here, with its top, bottom and the height in the message.
        assertEquals(10, container.getChildCount());
        for (int i = 0; i < container.getChildCount(); i++) {
            View tag = container.getChildAt(i);
            assertTrue(i + ": " + tag.getTop() + "-" + tag.getBottom() + " of " + container.getHeight(),
                    tag.getTop() >= 0 && tag.getBottom() <= container.getHeight());
        }
    }

    @Test
    public void aTagShowsOnlyItsPackagesAndAllShowsThemAgain() {
        openPets();

        tapTag("卡通");
        assertEquals("[小黄鸡]", shownPackages().toString());
        TextView chosen = (TextView) activity.adapter.tagViews.get(tagTexts().indexOf("卡通"));
        // A chosen tag takes the light colour. The check after the next tap reads this same view,
        // which must then be back to grey once another tag is chosen.
        assertEquals(Color.rgb(0xf8, 0xf7, 0xf7), chosen.getCurrentTextColor());

        tapTag("猫");
        assertEquals("[萌猫日常]", shownPackages().toString());
        assertEquals(Color.rgb(0x98, 0x98, 0x98), chosen.getCurrentTextColor());

        tapTag("全部");
        assertEquals("[萌猫日常, 么么哒小兔, 小黄鸡]", shownPackages().toString());
    }

    @Test
    public void aRowOpensTheViewerOnTheShownPackages() {
        openPets();

        TabTests.clickRow(list(), position(list(), "小黄鸡"));
        Intent all = nextStartedActivity(activity);
        assertEquals(PackageEmotionActivity.class.getName(), all.getComponent().getClassName());
        // Unfiltered, the viewer gets every shown package id in row order, plus the clicked row's
        // place among them. Package 107 is third, so the index is 2.
        assertArrayEquals(new int[]{101, 105, 107}, all.getIntArrayExtra("idArray"));
        assertEquals(2, all.getIntExtra("index", -1));

        tapTag("卡通");
        TabTests.clickRow(list(), position(list(), "小黄鸡"));
        Intent filtered = nextStartedActivity(activity);
        // After filtering by the tag, only 107 remains, so the same package now sits at index 0 of
        // a one-element array.
        assertArrayEquals(new int[]{107}, filtered.getIntArrayExtra("idArray"));
        assertEquals(0, filtered.getIntExtra("index", -1));
    }

    @Test
    public void anUnknownCategoryShowsTheServerErrorAndCloses() {
        // Group id 999 matches no category. The server's error text must appear as a toast, and
        // the screen must finish.
        Intent intent = new TagsPackageListIntentBuilder(context()).setPackageGroupId(999).setPackageName("无").getIntent();
        activity = Robolectric.buildActivity(TagsPackageListActivity.class, intent).setup().get();

        waitFor("the screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("分类不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // No package row may have been filled in on the error path.
        assertFalse(rowTexts(list()).contains("么么哒小兔"));
    }
}

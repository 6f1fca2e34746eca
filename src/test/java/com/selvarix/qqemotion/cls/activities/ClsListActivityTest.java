/*
 * Drives ClsListActivity, the screen of special groups, against ClsServerRule. It checks the group
 * rows and their order, that a group card opens ClsDetailActivity with its name and id, and that a
 * cover opens PackageEmotionActivity at the matching package. open() builds the activity and waits
 * until topic 403's row 封面之外 is shown, so every test starts from a loaded list.
 */
package com.selvarix.qqemotion.cls.activities;

import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.nextStartedActivity;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.row;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.rowTexts;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.frontend2014.chosen.TabTests;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The special groups screen (opened by "更多" of the classify tab's recommended topics) against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClsListActivityTest {

    @Rule
    public ClsServerRule server = new ClsServerRule();

    private ClsListActivity activity;

    @Before
    public void setUp() {
        TabTests.openDatabase();
    }

    @After
    public void tearDown() {
        TabTests.closeDatabase();
    }

    private ListView list() {
        // The fragment is looked up on each call instead of being kept, so it reflects whatever
        // the container holds at that moment.
        return ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
    }

    private void open() {
        activity = Robolectric.buildActivity(ClsListActivity.class, ClsListActivity.createIntent(TabTests.context())).setup().get();
        waitFor("the special groups", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for 封面之外, topic 403 added by ClsServerRule.
                return list().getAdapter() != null && rowTexts(list()).contains("封面之外");
            }
        });
    }

    @Test
    public void showsEverySpecialGroup() {
        open();

        assertEquals("专题合集", ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
        List<String> shown = rowTexts(list());
        // The first row must be the count row 还有 3 个专题, then the first group's title and subtitle.
        assertEquals(shown.toString(), "还有 3 个专题", shown.get(0));
        assertEquals(shown.toString(), "周末卖萌指南", shown.get(1));
        assertEquals(shown.toString(), "这些萌物陪你过周末", shown.get(2));
        // Only relative order is checked: each count row, 还有 2 个专题 and 还有 1 个专题, must come before
        // its group's title.
        assertTrue(shown.toString(), shown.indexOf("还有 2 个专题") < shown.indexOf("打工人必备"));
        assertTrue(shown.toString(), shown.indexOf("还有 1 个专题") < shown.indexOf("封面之外"));
    }

    @Test
    public void aCardOpensTheClassDetail() {
        open();

        row(list(), "打工人必备").findViewById(R.id.cls_group_item).performClick();

        Intent intent = nextStartedActivity(activity);
        assertEquals(ClsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("打工人必备", intent.getStringExtra("clsName"));
        // The card passes the group's name and id as clsName and clsId; 402 is 打工人必备's id in the
        // seed.
        assertEquals(402, intent.getIntExtra("clsId", -1));
    }

    @Test
    public void aCoverOpensTheViewerAtItsPackage() throws Exception {
        open();

        // covers 101, 105, 107 of the packages 101, 105, 107, 102
        row(list(), "周末卖萌指南").findViewById(R.id.cover2).performClick();
        Intent intent = nextStartedActivity(activity);
        assertEquals(PackageEmotionActivity.class.getName(), intent.getComponent().getClassName());
        // cover2 is the second cover, 105, which is at position 1 of the packages 101, 105, 107,
        // 102, hence index 1.
        assertEquals(1, intent.getIntExtra("index", -1));
        // The packages travel as a JSON string under jsonStr, all four in group order, with aid as
        // each package's id.
        JSONArray packages = new JSONArray(intent.getStringExtra("jsonStr"));
        assertEquals(4, packages.length());
        assertEquals(105, packages.getJSONObject(1).getInt("aid"));

        // Tapping the third cover's name, 107, gives index 2, its place in the packages.
        row(list(), "周末卖萌指南").findViewById(R.id.name3).performClick();
        assertEquals(2, nextStartedActivity(activity).getIntExtra("index", -1));
    }

    @Test
    public void aCoverOutsideTheGroupPackagesOpensTheFirstPackage() throws Exception {
        open();

        // cover 108 of the packages 101, 102
        row(list(), "封面之外").findViewById(R.id.cover1).performClick();

        Intent intent = nextStartedActivity(activity);
        // Cover 108 is not among 封面之外's packages 101 and 102, so the viewer falls back to index 0
        // with both packages.
        assertEquals(0, intent.getIntExtra("index", -1));
        assertEquals(2, new JSONArray(intent.getStringExtra("jsonStr")).length());
    }
}

/*
 * Checks the package viewer's icon strip under Robolectric. A bar in a bare activity gets eight
 * packages and a listener. A selection set before the first layout must still mark the right icon
 * once the main looper idles. A tapped icon must then reach the listener and become the selected
 * one. The test reads the bar's wholeWidth, listView and selectedIndex fields directly, so it has
 * to share NewPackageBar's package.
 */
package com.selvarix.qqemotion.frontend2014.views;

import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.testing.ServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The package viewer's icon strip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewPackageBarTest {

    /**
     * Starts the replacement backend before the test and stops it after, with the app's HTTP
     * traffic pointed at it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void showsAnIconPerPackageAndReportsTheTappedOne() {
        // setup() takes the activity through create, start and resume, so the bar is attached to a
        // live window before any layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewPackageBar bar = new NewPackageBar(activity);
        activity.setContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        List<HePackageDao.PackageInfo> packages = new ArrayList<HePackageDao.PackageInfo>();
        // Eight ids give eight adapter rows, and each row gets a cover name built from its id,
        // e.g. 103 gives cover_103.png.
        for (int aid : new int[]{101, 102, 103, 104, 105, 106, 107, 108}) {
            HePackageDao.PackageInfo info = new HePackageDao.PackageInfo();
            info.aid = aid;
            info.cover = "cover_" + aid + ".png";
            packages.add(info);
        }
        // Keeps every index the listener reports, so the click check can compare the whole history
        // as one string.
        final List<Integer> selected = new ArrayList<Integer>();
        bar.setData(packages, new OnPackageSelectedListener() {
            @Override
            public void onPackageSelected(int index) {
                selected.add(index);
            }
        });

        // before the first layout the bar's width is unknown: the scroll waits for it
        bar.setSelectedIndex(5);
        // Idling the main looper runs the pending layout and posted work, after which wholeWidth
        // must be known and the strip must have child views.
        idle();
        assertTrue(bar.wholeWidth > 0);
        HorizontalListView icons = bar.listView;
        assertTrue(icons.getChildCount() > 0);
        assertEquals(8, icons.getAdapter().getCount());
        // With a null convertView the adapter builds a new row, so isSelected reflects the
        // adapter's own selected index, not a reused view.
        assertTrue(icons.getAdapter().getView(5, null, icons).isSelected());
        assertFalse(icons.getAdapter().getView(0, null, icons).isSelected());

        View third = icons.getAdapter().getView(2, null, icons);
        // performItemClick goes through the list's item-click path with position 2 and id 2. The
        // listener must then have seen only index 2, and selectedIndex must have moved from 5 to
        // 2.
        icons.performItemClick(third, 2, 2);
        assertEquals("[2]", selected.toString());
        assertEquals(2, bar.selectedIndex);
        assertTrue(icons.getAdapter().getView(2, null, icons).isSelected());
    }
}

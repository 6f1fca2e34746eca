/*
 * Tests the picture picker with a content provider registered as the media store, so the
 * activity's scan reads a fixed set of ten pictures: six in a Camera album, then four in a
 * Download album. Each test opens the picker with an img_list of earlier choices, waits until the
 * grid has an adapter, and then reads and clicks cells built from that adapter. The checks cover
 * the hint text and its cap of eight, switching albums from the album list, the paths returned on
 * confirm, and back closing the album list before the screen.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import static com.selvarix.qqemotion.android.bbs.BbsTests.context;
import static com.selvarix.qqemotion.android.bbs.BbsTests.idle;
import static com.selvarix.qqemotion.android.bbs.BbsTests.picture;
import static com.selvarix.qqemotion.android.bbs.BbsTests.texts;
import static com.selvarix.qqemotion.android.bbs.BbsTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The picture picker: the device's albums, a grid of check boxes capped at 8, and the paths it
 * returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectMorePicActivityTest {

    /**
     * Stands in for the system's media store: the pictures on the device and their albums.
     */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Each row is a path, then an album name. The list is static so the registered provider
         * and the test share it, and it is cleared before each test so rows do not pile up.
         */
        static final List<String[]> PICTURES = new ArrayList<String[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query ignores the uri, selection and sort order and returns all rows with
            // these two columns, in the order they were added.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME});
            for (String[] picture : PICTURES) {
                cursor.addRow(picture);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * These are instance fields, so the new instance JUnit makes for each test starts them empty.
     * Camera i sits at grid position i and download i at 6 + i.
     */
    private final List<String> camera = new ArrayList<String>();
    private final List<String> download = new ArrayList<String>();
    private SelectMorePicActivity activity;

    @Before
    public void picturesOnTheDevice() throws Exception {
        DeviceMedia.PICTURES.clear();
        for (int i = 0; i < 6; i++) {
            // A different second argument for each index, so each file differs from the others.
            camera.add(picture("camera" + i + ".png", 0xff000000 + i * 0x10));
            DeviceMedia.PICTURES.add(new String[]{camera.get(i), "Camera"});
        }
        for (int i = 0; i < 4; i++) {
            download.add(picture("download" + i + ".png", 0xff00ff00 + i));
            DeviceMedia.PICTURES.add(new String[]{download.get(i), "Download"});
        }
        // "media" is the authority of the platform's media store, so the activity's image queries
        // reach DeviceMedia.
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
    }

    private void open(String... chosen) {
        Intent intent = new Intent(context(), SelectMorePicActivity.class);
        // Earlier choices go in under img_list, the same key the picker returns its result under.
        intent.putStringArrayListExtra("img_list", new ArrayList<String>(Arrays.asList(chosen)));
        activity = Robolectric.buildActivity(SelectMorePicActivity.class, intent).setup().get();
        // The grid has no adapter until the scan is done.
        waitFor("the scan", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid().getAdapter() != null;
            }
        });
    }

    private GridView grid() {
        return (GridView) activity.findViewById(R.id.albums);
    }

    private View cell(int position) {
        return grid().getAdapter().getView(position, null, grid());
    }

    private boolean checked(int position) {
        return ((CheckBox) cell(position).findViewById(R.id.bbs_grid_item_cb)).isChecked();
    }

    private String hint() {
        return ((TextView) activity.findViewById(R.id.text_pickerTitle)).getText().toString();
    }

    private View confirm() {
        return activity.getSupportActionBar().getCustomView().findViewById(R.id.action_ok);
    }

    @Test
    public void showsAllPicturesWithTheEarlierChoiceChecked() {
        open(camera.get(2));

        // All ten pictures show. camera2 at position 2 is checked from the earlier choice, and the
        // hint counts it.
        assertEquals(10, grid().getAdapter().getCount());
        assertTrue(checked(2));
        assertFalse(checked(3));
        assertEquals("最多可添加8个表情，已选1个", hint());
    }

    @Test
    public void checksAtMostEight() {
        open();

        // Nine clicks starting from no choice: the first eight check cells 0 to 7, and the ninth
        // is refused with the toast.
        for (int i = 0; i < 9; i++) {
            cell(i).performClick();
        }

        assertEquals("最多可添加8个表情", ShadowToast.getTextOfLatestToast());
        assertEquals("最多可添加8个表情，已选8个", hint());
        assertTrue(checked(7));
        assertFalse(checked(8));

        // unchecking makes room again
        cell(0).performClick();
        // Unchecking cell 0 drops the count to 7, so cell 8 can be checked, bringing it back to 8.
        cell(8).performClick();
        assertFalse(checked(0));
        assertTrue(checked(8));
        assertEquals("最多可添加8个表情，已选8个", hint());
    }

    @Test
    public void albumsSwitchTheGrid() {
        open();
        ListView albums = (ListView) activity.findViewById(R.id.list_albums);

        activity.findViewById(R.id.picker_pane).performClick();
        idle();

        assertEquals(View.VISIBLE, albums.getVisibility());
        // The all-pictures row, plus one row for each album, Camera and Download.
        assertEquals(3, albums.getAdapter().getCount());
        List<String> firstRow = texts(albums.getAdapter().getView(0, null, albums));
        assertEquals("[全部图片, 10张]", firstRow.toString());
        View downloadRow = null;
        int downloadPosition = -1;
        // The Download row is found by its text, since the test does not fix its position.
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            View row = albums.getAdapter().getView(i, null, albums);
            if (texts(row).contains("Download")) {
                downloadRow = row;
                downloadPosition = i;
            }
        }
        assertEquals("[Download, 4张]", texts(downloadRow).toString());

        albums.performItemClick(downloadRow, downloadPosition, downloadPosition);
        idle();

        // Choosing an album hides the list and leaves only that album's 4 pictures in the grid.
        assertEquals(View.INVISIBLE, albums.getVisibility());
        assertEquals(4, grid().getAdapter().getCount());
    }

    @Test
    public void confirmReturnsTheCheckedPaths() {
        // Starts with camera0 chosen; the clicks add camera1 (cell 1), remove camera0 (cell 0) and
        // add download0 (cell 6).
        open(camera.get(0));
        cell(1).performClick();
        cell(0).performClick();
        cell(6).performClick();

        assertTrue(confirm().isEnabled());
        confirm().performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // So the result holds camera1 and download0 only.
        assertEquals(Arrays.asList(camera.get(1), download.get(0)),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("img_list"));
    }

    @Test
    public void backClosesTheAlbumListFirst() {
        open(camera.get(0));
        activity.findViewById(R.id.picker_pane).performClick();
        idle();
        // Confirm is disabled while the album list is open.
        assertFalse(confirm().isEnabled());

        // Back with the album list open closes the list and enables confirm again, without
        // finishing the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.list_albums).getVisibility());
        assertTrue(confirm().isEnabled());
        assertFalse(activity.isFinishing());
    }
}

/*
 * Checks the avatar change started from the forum tab: tapping the avatar opens a picture chooser,
 * the picked file is shown in an upload dialog, and the upload button sends it through
 * UploadService. Success is checked in three places: the server's home data, the current user
 * cache and the fragment's user info. A second test sends the upload to an unreachable proxy port
 * and checks that the old avatar stays and the dialog still closes.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import static com.selvarix.qqemotion.android.bbs.BbsTests.context;
import static com.selvarix.qqemotion.testing.ServerRule.deadPort;
import static com.selvarix.qqemotion.android.bbs.BbsTests.idle;
import static com.selvarix.qqemotion.android.bbs.BbsTests.picture;
import static com.selvarix.qqemotion.android.bbs.BbsTests.rows;
import static com.selvarix.qqemotion.android.bbs.BbsTests.runNextService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.BbsTests;
import com.selvarix.qqemotion.android.bbs.data.BbsHomeCache;
import com.selvarix.qqemotion.android.bbs.service.UploadService;
import com.selvarix.qqemotion.android.user.cache.CurrentUserCache;
import com.selvarix.qqemotion.testing.ServerRule;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The avatar, from the forum tab: pick a picture, upload it, set it, and the new avatar shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadAvatarDialogTest {

    @Rule
    public ServerRule server = new ServerRule();

    private FragmentActivity host;
    private ForumTabFragment fragment;

    @Before
    public void showTheForumTab() throws Exception {
        BbsHomeCache.getInstance(context()).requestHomeData();
        fragment = BbsTests.showForumTab();
        host = fragment.getActivity();
    }

    @After
    public void closeDatabase() {
        BbsTests.closeDatabase();
    }

    /**
     * Taps the avatar and picks a picture in the chooser.
     */
    private UploadAvatarDialog pickAPicture() throws Exception {
        // The avatar tap starts a chooser for a result instead of showing the dialog itself; the
        // dialog only appears once a picture comes back.
        rows(fragment.listView.getRefreshableView()).get(0).findViewById(R.id.avatar).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // BbsTests.picture writes a picture file, and its file Uri is handed back as the chooser's
        // answer.
        Uri picked = Uri.fromFile(new File(picture("me.png", 0xffcc3366)));
        // Returning RESULT_OK with the Uri as data stands in for the user picking the file.
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        UploadAvatarDialog dialog = (UploadAvatarDialog) host.getSupportFragmentManager().findFragmentByTag("upload avatar");
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void uploadsSetsAndShowsTheNewAvatar() throws Exception {
        UploadAvatarDialog dialog = pickAPicture();
        // The dialog shows a preview of the picked picture before anything is uploaded.
        assertNotNull(((ImageView) dialog.getDialog().findViewById(R.id.avatar)).getDrawable());

        dialog.getDialog().findViewById(R.id.upload).performClick();
        // The upload runs only when this UploadService step is driven, and idle then delivers its
        // result to the screen.
        runNextService(UploadService.class);
        idle();

        String avatar = BbsTests.get("http://mobile.forum.example/bbs/home").getJSONObject("user_info").getString("avatar");
        // The server names stored uploads with an upload_ prefix, and that same key must reach the
        // cache and the fragment.
        assertTrue(avatar, avatar.startsWith("upload_"));
        assertEquals(avatar, new CurrentUserCache().getCurrentUser(context()).getAvatarKey());
        assertEquals(avatar, fragment.userInfo.getUser().getAvatarKey());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aFailedUploadKeepsTheOldAvatar() throws Exception {
        UploadAvatarDialog dialog = pickAPicture();
        // The old port is saved first because the property is global to the JVM, and leaving it
        // changed would break every later request.
        String proxyPort = System.getProperty("http.proxyPort");
        // Every upload request now goes to a port where nothing listens, so the upload fails.
        System.setProperty("http.proxyPort", String.valueOf(deadPort()));
        try {
            dialog.getDialog().findViewById(R.id.upload).performClick();
            runNextService(UploadService.class);
            idle();
        } finally {
            // Restored in finally, so even a failed assertion or exception inside the try does not
            // leave the dead port set.
            System.setProperty("http.proxyPort", proxyPort);
        }

        // A toast tells the user about the failure, the cached avatar key does not change, and the
        // dialog closes anyway.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", new CurrentUserCache().getCurrentUser(context()).getAvatarKey());
        assertFalse(dialog.isAdded());
    }
}

/*
 * Checks the help prompt that HelpPromptManager shows on a plain host activity: each help button
 * dismisses it and opens the help screen on its tab, OK dismisses it without starting anything,
 * and never show dismisses it for good with a toast. The prompt helper returns the latest dialog,
 * so a call that shows nothing returns the previous one. State is released through the star test
 * helpers after each test.
 */
package com.selvarix.qqemotion.android.star.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.help.activity.HelpActivity;
import com.selvarix.qqemotion.android.star.service.StarTesting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The help prompt shown after a save or a star while it is enabled: WeChat help, QQ help, OK and
 * never show.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpPromptManagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        StarTesting.release(RuntimeEnvironment.getApplication());
    }

    /**
     * ShadowDialog keeps the last dialog shown, so if the manager shows nothing this returns the
     * earlier dialog instead of null.
     */
    private Dialog prompt() {
        HelpPromptManager.getInstance().showPromptIfNeeded(activity);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theHelpButtonsOpenTheHelpScreenAtTheirTab() {
        Dialog dialog = prompt();
        assertTrue(dialog.isShowing());
        assertEquals("微信导入帮助", ((TextView) dialog.findViewById(R.id.widget_help_prompt_btn_help)).getText().toString());

        dialog.findViewById(R.id.widget_help_prompt_btn_help).performClick();
        assertFalse(dialog.isShowing());
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // The WeChat button leaves out the qqTab extra, so the help screen opens on its default
        // tab; the QQ button sets qqTab to 1.
        assertFalse(help.hasExtra("qqTab"));

        dialog = prompt();
        dialog.findViewById(R.id.widget_help_prompt_btn_qq_help).performClick();
        assertFalse(dialog.isShowing());
        help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(1, help.getIntExtra("qqTab", 0));
    }

    @Test
    public void okClosesThePromptAndItShowsAgainNextTime() {
        Dialog dialog = prompt();
        dialog.findViewById(R.id.widget_help_prompt_tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        Dialog again = prompt();
        // A different dialog instance proves OK did not turn the prompt off and a new one was
        // shown.
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
    }

    @Test
    public void neverShowTurnsThePromptOff() {
        Dialog dialog = prompt();
        dialog.findViewById(R.id.widget_help_prompt_tv_never_show).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("窗口不会再弹出"));

        // Getting back the same, already dismissed dialog shows that no new prompt was created
        // after never show.
        assertSame("no new prompt", dialog, prompt());
        assertFalse(dialog.isShowing());
    }
}

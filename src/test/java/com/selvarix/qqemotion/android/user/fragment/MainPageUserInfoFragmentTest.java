/*
 * Checks that the main screen shows the user name served by the stub server and that its
 * personal-center button opens PersonalCenterActivity. The server rule and the databases opened in
 * setUp must both be ready before the activity is built.
 */
package com.selvarix.qqemotion.android.user.fragment;

import static com.selvarix.qqemotion.android.user.PersonalTests.idle;
import static com.selvarix.qqemotion.android.user.PersonalTests.nextStarted;
import static com.selvarix.qqemotion.android.user.PersonalTests.post;
import static com.selvarix.qqemotion.android.user.PersonalTests.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.user.PersonalTests;
import com.selvarix.qqemotion.android.user.activity.PersonalCenterActivity;
import com.selvarix.qqemotion.frontend2_0.activity.MainActivity2_0;
import com.selvarix.qqemotion.testing.ServerRule;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPageUserInfoFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        PersonalTests.openDatabases();
    }

    @After
    public void tearDown() {
        PersonalTests.release();
    }

    @Test
    public void theMainScreenShowsTheUserAndOpensThePersonalCenter() throws Exception {
        // The name is registered on the stub server first, so the activity's request during setup
        // already finds it.
        post("http://mobile.forum.example/user/name", "name", "斗图新人");
        final MainActivity2_0 main = Robolectric.buildActivity(MainActivity2_0.class).setup().get();
        // Runs the queued main-looper work; the name arrives asynchronously, so waitFor then polls
        // the label until it reads the served value.
        idle();
        waitFor("the name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "斗图新人".equals(((TextView) main.findViewById(R.id.user_nickname)).getText().toString());
            }
        });
        main.findViewById(R.id.open_personal_center_btn).performClick();
        // nextStarted returns the intent the button started; only its target class is compared,
        // not its extras.
        assertEquals(PersonalCenterActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}

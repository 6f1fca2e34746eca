/*
 * Boots the app in Robolectric's simulated Android and follows it from the launcher screen to a
 * drawn main screen. Each wait sleeps so background threads can work, then idles the main looper
 * so what they posted to it runs. The splash is pumped this way until it starts an activity, and
 * that very intent builds MainActivity2_0, so the main screen gets the splash's extras. The decor
 * view is then laid out at the configured size, drawn into one bitmap over several frames, walked
 * for its shown texts and saved as a PNG.
 */
package com.selvarix.qqemotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvarix.qqemotion.frontend2_0.activity.MainActivity2_0;
import com.selvarix.qqemotion.splash.SplashActivity;
import com.selvarix.qqemotion.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start, with Robolectric as the host: the replacement server runs, the app boots
 * from its manifest (EmotionApplication), the launcher activity SplashActivity runs its first-launch
 * setup and opens the main screen, whose visible texts are printed and whose picture is written to
 * target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Start {

    /**
     * JUnit runs the rule around the test, so what it sets up is in place before the splash makes
     * its first request.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void start() throws Exception {
        // setup() takes the splash through create, start and resume, which starts its first-launch
        // work.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        Intent next = null;
        // The test fails after at most 1500 rounds of a 20 ms sleep, about 30 s plus idling time.
        // The loop ends as soon as the splash has asked to start an activity.
        for (int i = 0; next == null; i++) {
            if (i > 1500) {
                fail("the splash did not open the main screen");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // Takes the intent off the splash's queue of started activities; this stays null until
            // the splash has started one.
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity2_0.class.getName(), next.getComponent().getClassName());

        // Built from the splash's own intent, so any extras the splash set reach the main screen
        // as they would on a device.
        MainActivity2_0 main = Robolectric.buildActivity(MainActivity2_0.class, next).setup().visible().get();
        // lets the tabs load from the server
        for (int i = 0; i < 150; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View decor = main.getWindow().getDecorView();
        // At mdpi one dp is one pixel, so 480 by 800 pixels matches the w480dp-h800dp qualifiers.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // the count view moves its number one redraw at a time
        for (int i = 0; i < 40; i++) {
            // Each pass draws over the same bitmap, so the saved picture is the last of 40 frames.
            decor.draw(new Canvas(bitmap));
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> texts = new ArrayList<String>();
        collectTexts(decor, texts);
        System.out.println("Visible on the main screen:");
        for (String text : texts) {
            System.out.println("  " + text);
        }

        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /**
     * Depth-first, parents before children. isShown() is false when the view or any ancestor is
     * not visible, so a hidden group is skipped with all its children. Buttons are TextViews too,
     * so their labels are listed; empty texts are left out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

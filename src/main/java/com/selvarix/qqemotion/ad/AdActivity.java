/*
 * Shows a splash ad in an untitled window, then opens the main screen, passing on the first-run
 * flag read from the launching Intent. After an ad click, returning to this activity enters the
 * main screen at once if the window has focus; otherwise waitingFocus defers entry until
 * onWindowFocusChanged reports focus. enterMain then finishes this activity.
 */
package com.selvarix.qqemotion.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.baidu.mobads.SplashAd;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.base.BaseActivity;
import com.selvarix.qqemotion.frontend2_0.activity.MainActivityIntentBuilder;

public class AdActivity extends BaseActivity {
    static final org.slf4j.Logger log = com.selvarix.qqemotion.android.framework.log.LoggerFactory.getLogger("AdActivity");

    private final String placementId = "2397343";
    boolean adClicked;
    private boolean firstRun = false;
    /**
     * 是否等待窗口获得焦点
     */
    public boolean waitingFocus = false;

    /**
     * Use this factory so the "is_first_run" key matches what onCreate reads; a missing extra
     * reads as false.
     */
    public static Intent newIntent(Context context, boolean isFirstRun) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("is_first_run", isFirstRun);

        return intent;
    }

    /**
     * 如果没有获取焦点，则等待获取焦点
     */
    final void tryEnterMain() {
        log.debug("this.hasWindowFocus():" + this.hasWindowFocus());
        // Only the first unfocused call sets the flag; a second call while still waiting enters
        // the main screen directly.
        if (!this.hasWindowFocus() && !waitingFocus) {
            waitingFocus = true;
        } else {
            enterMain();
        }
    }

    final void enterMain() {
        Intent mainIntent = new MainActivityIntentBuilder(this)
                .setFirst(firstRun).getIntent();

        startActivity(mainIntent);
        // Finishing keeps Back from the main screen from returning to the ad.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ad);
        firstRun = getIntent().getBooleanExtra("is_first_run", false);
        RelativeLayout adsRl = (RelativeLayout) findViewById(R.id.adsRl);

        new SplashAd(this, adsRl, new SplashListener(this), placementId, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adClicked) {
            log.debug("is clicked on resume");
            // 返回时如果还没有焦点，则等待获取焦点后再进入主页面
            if (!this.hasWindowFocus() && !waitingFocus) {
                waitingFocus = true;
            } else {
                enterMain();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && waitingFocus) {
            // Clearing the flag first keeps a later focus gain from starting the main screen
            // twice.
            waitingFocus = false;
            enterMain();
        }
    }
}

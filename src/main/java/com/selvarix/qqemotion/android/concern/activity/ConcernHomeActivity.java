package com.selvarix.qqemotion.android.concern.activity;

import android.os.Bundle;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.base.BaseDialogActivity;

/**
 * The recommended card's menu: "close" hides the card, "more" opens the pages to follow. The
 * choice goes back to the follow tab as the close_suggest extra (see HomeClickListener).
 */
public class ConcernHomeActivity extends BaseDialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concern_home);
        HomeClickListener listener = new HomeClickListener(this);
        findViewById(R.id.close).setOnClickListener(listener);
        findViewById(R.id.more).setOnClickListener(listener);
    }
}

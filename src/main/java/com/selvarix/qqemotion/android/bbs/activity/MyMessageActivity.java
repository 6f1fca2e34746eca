/*
 * Hosts MyMessageFragment. On each creation, recreation included, it sends a message count of 0
 * under two broadcast actions so that listeners tracking message state reset it. It then sets up a
 * custom action bar titled with the my-new-message string and logs a page view.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.forum.MyMessageFragment;
import com.selvarix.qqemotion.android.common.activity.SingleFragmentActivity;
import com.selvarix.qqemotion.android.framework.actionbar.ActionBarHelper;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

public class MyMessageActivity extends SingleFragmentActivity {
    @Override protected Fragment createFragment() {
        return MyMessageFragment.newInstance();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each broadcast carries msg_count 0 and is sent every time onCreate runs.
        Intent intent = new Intent("com.selvarix.qqemotion.REFRESH_BBS_MESSAGE_STATUS");
        intent.putExtra("msg_count", 0);
        sendBroadcast(intent);

        Intent prefer = new Intent("com.selvarix.android.HAS_MSG");
        prefer.putExtra("msg_count", 0);
        sendBroadcast(prefer);

        ActionBarHelper.setupCustomActionBar(getSupportActionBar(), getString(R.string.activity_my_new_message), new MyMessageHomeClickListener(this));
        StatisticService.logBbsMyMessagePv(this);
    }
}

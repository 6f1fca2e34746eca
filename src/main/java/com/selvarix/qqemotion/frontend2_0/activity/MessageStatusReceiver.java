package com.selvarix.qqemotion.frontend2_0.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageStatusReceiver extends BroadcastReceiver {
    final MainActivity2_0 activity;

    MessageStatusReceiver(MainActivity2_0 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.selvarix.qqemotion.REFRESH_BBS_MESSAGE_STATUS".equals(action)) {
            int msgCount = intent.getIntExtra("msg_count", 0);
            activity.setCountDotVisible(msgCount);
        } else if ("com.selvarix.qq.emotion.HAS_CONCERN_MSG".equals(action)) {
            boolean isRead = intent.getBooleanExtra("is_read", false);
            activity.setDotVisible(isRead);
        }
    }
}

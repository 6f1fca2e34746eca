/*
 * Opens NewTopicActivity for the department on screen with request code 0, which
 * BBSDepartmentActivity.onActivityResult checks before refreshing, and logs the button press.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import android.content.Intent;
import android.view.View;

import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class NewTopicClickListener implements View.OnClickListener {
        final BBSDepartmentActivity activity;

        NewTopicClickListener(BBSDepartmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // 创建新帖子
            Intent intent = NewTopicActivity.createIntent(activity, activity.selectedTypeId);
            activity.startActivityForResult(intent, 0);
            StatisticService.logBbsNewTopicButtonDepartment(activity);
        }
    }

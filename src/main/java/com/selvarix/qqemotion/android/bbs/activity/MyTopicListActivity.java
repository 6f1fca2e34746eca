/*
 * Hosts a MyTopicListFragment from createFragment and gives the screen a custom action bar titled
 * with the my-topic string, whose home button goes to MyTopicListHomeClickListener.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.forum.MyTopicListFragment;
import com.selvarix.qqemotion.android.common.activity.SingleFragmentActivity;
import com.selvarix.qqemotion.android.framework.actionbar.ActionBarHelper;

public class MyTopicListActivity extends SingleFragmentActivity {

    @Override protected Fragment createFragment() {
        return new MyTopicListFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBarHelper.setupCustomActionBar(getSupportActionBar(), getString(R.string.activity_my_topic), new MyTopicListHomeClickListener(this));

    }
}

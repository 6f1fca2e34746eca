/*
 * Supplies BaseBbsAdapter with the topic list of the fragment that owns the loading task.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.content.Context;

import com.selvarix.qqemotion.android.bbs.adapter.BaseBbsAdapter;

import java.util.List;

/**
 * 数据适配器
 *
 * @see com.selvarix.qqemotion.android.bbs.adapter.BaseBbsAdapter#getItems()
 */
class TopicListAdapter extends BaseBbsAdapter {
    /**
     * 启动该Adapter的AsyncTask
     */
    final LoadTopicTask owner;

    TopicListAdapter(LoadTopicTask owner, Context context) {
        super(context);
        this.owner = owner;
    }

    /**
     * @return 当前所展示的帖子列表
     */
    @Override
    protected List getItems() {
        // Read on each call, so the list LoadTopicTask assigns on a refresh is used without a new
        // adapter.
        return owner.owner.topics;
    }
}

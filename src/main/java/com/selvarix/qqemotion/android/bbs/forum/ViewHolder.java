package com.selvarix.qqemotion.android.bbs.forum;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 帖子列表项的 view 缓存，包括头像、昵称、时间、标题、摘要、图片
 */
class ViewHolder {
    /**
     * 封装ViewHolder的Fragment
     */
    final MyMessageFragment owner;
    /**
     * 作者头像
     *
     * @see com.selvarix.qqemotion.android.bbs.model.BbsItem#getUser()
     */
    ImageView avatar;
    /**
     * 作者昵称
     *
     * @see com.selvarix.qqemotion.android.bbs.model.BbsItem#getUser()
     */
    TextView authorText;

    /**
     * 发贴时间
     *
     * @see com.selvarix.qqemotion.android.bbs.model.BbsItem#getTime()
     */
    TextView timeText;

    /**
     * 帖子标题
     *
     * @see com.selvarix.qqemotion.android.bbs.model.BbsItem#getTitle()
     */
    TextView titleText;

    /**
     * 帖子摘要
     *
     * @see com.selvarix.qqemotion.android.bbs.model.MultiImageItem#getCover()
     */
    TextView summaryText;

    /**
     * 帖子预览图片
     *
     * @see #imageSlots
     */
    LinearLayout imageLayout;

    /**
     * 存储图片容器的缓存数组
     *
     * @see #imageLayout
     */
    FrameLayout[] imageSlots;

    /**
     * 帖子回复数量
     *
     * @see com.selvarix.qqemotion.android.bbs.model.BbsItem#getDisplayText(android.content.Context)
     */
    TextView replyCountText;

    /**
     * 帖子id
     *
     * @see com.selvarix.qqemotion.android.bbs.model.BbsItem#getId()
     */
    long topicId;

    /**
     * One is created for each inflated row. getView fills imageSlots with four entries and
     * rewrites topicId on every bind.
     */
    ViewHolder(MyMessageFragment owner) {
        this.owner = owner;
    }
}

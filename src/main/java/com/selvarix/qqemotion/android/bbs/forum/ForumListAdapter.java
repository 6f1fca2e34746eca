/*
 * Lays out the forum tab as one list built from the fragment's userInfo: a user header, a category
 * label, the joined topics, a second label, the hot posts and a load-more row. Every position is
 * mapped to one of five view types by counting past the topic list, and getCount, getItem and
 * getView all use that mapping. Header views are also stored on the fragment, and every clickable
 * view is wired to the fragment's shared listener.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.model.BbsCounts;
import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.bbs.model.ForumTopic;
import com.selvarix.qqemotion.android.bbs.view.ItemHolder;
import com.selvarix.qqemotion.android.user.profile.UserProfile;

import java.util.List;

class ForumListAdapter extends BaseAdapter {

    final ForumTabFragment fragment;
    /**
     * Captured from the fragment once at construction and reused for image loading and text
     * formatting in every bind.
     */
    private Resources resources;

    ForumListAdapter(ForumTabFragment fragment) {
        this.fragment = fragment;
        resources = fragment.getResources();
    }


    /**
     * Must stay equal to the number of distinct values getItemViewType returns, 0 through 4, or
     * recycling breaks.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getCount() {
        // Four fixed rows plus both lists; with 2 topics and 3 hot posts the total is 9, and a
        // null list counts as empty.
        int totalCount = 0;
        totalCount++;   //用户头像
        List<ForumTopic> topics = fragment.userInfo.getTopics();
        totalCount = totalCount + (topics == null ? 0 : topics.size());
        totalCount++;   //加入讨论+

        totalCount++;   //热帖分类栏
        List<BbsPost2> hotTopics = fragment.userInfo.getHotTopics();
        totalCount = totalCount + (hotTopics == null ? 0 : hotTopics.size());
        totalCount++;   //加载更多

        return totalCount;
    }

    @Override
    public Object getItem(int position) {
        // Only topic and hot-post rows have a backing object; header, label and load-more rows
        // return null.
        switch (getItemViewType(position)) {
            case 2:
                // Topics start at position 2, after the header and the first label, so position 2
                // maps to index 0.
                return fragment.userInfo.getTopics().get(position - 2);
            case 3:
                List<ForumTopic> topics = fragment.userInfo.getTopics();
                // With 2 topics, hot posts start at position 5, so position 5 maps to index 0
                // after removing the 3 fixed rows and the topics.
                int hotTopicsIndex = position - 3 - (topics == null ? 0 : topics.size());
                return fragment.userInfo.getHotTopics().get(hotTopicsIndex);
            default:
                return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * No row is selectable as a list item; clicks come only from the listeners attached to views
     * inside the rows.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 topics and 3 hot posts: 0 is the header, 1 and 4 are labels, 2 and 3 are topics,
        // 5 to 7 are hot posts, and 8 is load more.
        if (position == 0) {
            return 0;
        }
        List<ForumTopic> topics = fragment.userInfo.getTopics();
        int topicsSize = topics == null ? 0 : topics.size();
        if (position == 1 || position == 2+topicsSize) {
            return 1;
        }
        // Type 2 is reachable only when there is at least one topic, which is why getItem can read
        // the topic list without a null check.
        if (position < 2+topicsSize) {
            return 2;
        }
        List<BbsPost2> hotTopics = fragment.userInfo.getHotTopics();
        int hotTopicsSize = hotTopics == null ? 0 : hotTopics.size();
        if (position >= topicsSize+3 && position < hotTopicsSize+topicsSize+3) {
            return 3;
        }
        // Everything past the hot posts, which getCount limits to the single last row, is the
        // load-more row.
        return 4;
    }

    @Override
    @SuppressLint("CutPasteId")
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                // Header views are stored on the fragment only when the header is inflated; later
                // binds update those stored views.
                if (convertView == null) {
                    convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.forum_head, parent, false);
                    fragment.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
                    fragment.avatarView.setOnClickListener(fragment.newTopicListener);
                    convertView.findViewById(R.id.name_label).setOnClickListener(fragment.newTopicListener);
                    convertView.findViewById(R.id.my_topics).setOnClickListener(fragment.newTopicListener);
                    convertView.findViewById(R.id.my_messages).setOnClickListener(fragment.newTopicListener);

                    fragment.nameView = (TextView) convertView.findViewById(R.id.name);
                    fragment.nameView.setOnClickListener(fragment.newTopicListener);
                    fragment.subtitleView = (TextView) convertView.findViewById(R.id.post_count);
                    fragment.messageCountView = (TextView) convertView.findViewById(R.id.message_count);
                }

                // Zero posts shows the grey post label; otherwise the post count is shown in
                // dark grey.
                BbsCounts counts = fragment.userInfo.getCounts();
                // getCounts and getUser are used without null checks, so userInfo must carry both
                // before the list is bound.
                int postCount = counts.getPostCount();
                if (postCount == 0) {
                    fragment.subtitleView.setTextColor(Color.rgb(197, 197, 197));
                    fragment.subtitleView.setText(BbsCounts.getPostLabel(fragment.getActivity()));
                } else {
                    fragment.subtitleView.setTextColor(Color.rgb(76, 76, 76));
                    fragment.subtitleView.setText(postCount + "");
                }

                // 仅在首次加载时读取未读消息数
                if (fragment.firstLoad) {
                    fragment.unreadCount = counts.getMessageCount();
                    fragment.firstLoad = false;
                }
                // The badge is refreshed on every bind from the fragment's value, so later binds
                // show whatever unreadCount holds rather than reloading it.
                fragment.updateUnreadBadge(fragment.unreadCount);

                UserProfile userProfile = fragment.userInfo.getUser();
                userProfile.showAvatar(fragment.bitmapUtils, fragment.avatarView, resources);
                userProfile.showNickname(fragment.nameView, fragment.getString(R.string.empty_name));
                break;
            case 1:
                if (convertView == null) {
                    convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.bbs_topic_list_category, parent, false);
                }
                // Both label positions share one view type; only position 1 is the join-discussion
                // label, and the other is the hot-topic label.
                if (position == 1) {
                    ((TextView) convertView).setText(R.string.bbs_value_add_to_group_discussion);
                } else {
                    ((TextView) convertView).setText(R.string.hot_topic);
                }
                break;
            case 2:
                ForumItemHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.forum_topic, parent, false);

                    holder = new ForumItemHolder(this);
                    holder.avatar = (ImageView) convertView.findViewById(R.id.cover);
                    holder.titleView = (TextView) convertView.findViewById(R.id.title);
                    holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
                    holder.statusView = (TextView) convertView.findViewById(R.id.status);
                    holder.rootView = convertView.findViewById(R.id.top_topic_layout);

                    // The listener is attached once when the row is inflated, while the tag it
                    // reads is replaced on each bind below.
                    holder.rootView.setOnClickListener(fragment.newTopicListener);

                    convertView.setTag(holder);
                } else {
                    holder = (ForumItemHolder) convertView.getTag();
                }

                ForumTopic item = (ForumTopic) getItem(position);
                fragment.bitmapUtils.loadImage(holder.avatar, item.getCoverUrl(), resources);
                holder.titleView.setText(item.getTitle());
                holder.subtitleView.setText(item.getDescription());
                holder.statusView.setText(ForumTopic.formatTodayNum(resources, item.getTodayNum()));
                // Re-tagging on every bind keeps a recycled row from opening the topic it showed
                // before.
                holder.rootView.setTag(item);
                break;
            case 3:
                ItemHolder itemHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.bbs_list_item_top_topic, parent, false);

                    itemHolder = new ItemHolder();
                    itemHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                    itemHolder.contentView = (TextView) convertView.findViewById(R.id.subtitle);
                    // Four fixed image slots, matching the loop below that asks the post for image
                    // indexes 0 to 3.
                    itemHolder.imageViews = new ImageView[]{(ImageView) convertView.findViewById(R.id.image0), (ImageView) convertView.findViewById(R.id.image1), (ImageView) convertView.findViewById(R.id.image2), (ImageView) convertView.findViewById(R.id.image3)};
                    itemHolder.nameView = (TextView) convertView.findViewById(R.id.forum_name);
                    itemHolder.authorView = (TextView) convertView.findViewById(R.id.author);
                    itemHolder.likeCountView = (TextView) convertView.findViewById(R.id.like_count);
                    itemHolder.commentCountView = (TextView) convertView.findViewById(R.id.comment_count);
                    itemHolder.likeLayout = (LinearLayout) convertView.findViewById(R.id.like);
                    itemHolder.likeLayout.setOnClickListener(fragment.newTopicListener);
                    itemHolder.likeIcon = (ImageView) convertView.findViewById(R.id.like_icon);

                    convertView.setOnClickListener(fragment.newTopicListener);
                    convertView.setTag(itemHolder);
                } else {
                    itemHolder = (ItemHolder) convertView.getTag();
                }

                BbsPost2 post = (BbsPost2) getItem(position);
                itemHolder.titleView.setText(post.getTitle());
                itemHolder.contentView.setText(post.getContent());
                // Both branches set visibility, so a recycled row never keeps a slot visible from
                // the post it showed before.
                for (int j = 0; j < 4; j++) {
                    String imageUrl = post.getImageUrl(j);
                    if (imageUrl == null) {
                        // INVISIBLE keeps the empty slot's space, so the remaining images keep
                        // their positions.
                        itemHolder.imageViews[j].setVisibility(View.INVISIBLE);
                    } else {
                        itemHolder.imageViews[j].setVisibility(View.VISIBLE);
                        fragment.bitmapUtils.loadImage(itemHolder.imageViews[j], imageUrl, resources);
                    }
                }

                // The like click handler receives this layout, and its tag tells it which post to
                // act on.
                itemHolder.likeLayout.setTag(post);
                itemHolder.likeIcon.setImageResource(post.isLiked() ? R.drawable.ic_like_red : R.drawable.ic_like);
                itemHolder.nameView.setText(post.getName());
                itemHolder.authorView.setText(post.getAuthor());
                itemHolder.likeCountView.setText(post.getLikeCount() + "");
                itemHolder.commentCountView.setText(post.getCommentCount() + "");
                // The row's click handler reads this field through the holder tag to open the
                // post's detail screen.
                itemHolder.item = post;
                break;
            case 4:
                // The load-more row has no data to bind and is only inflated.
                if (convertView == null) {
                    convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_load_more, parent, false);
                }
                break;
        }
        return convertView;
    }
}

/*
 * Adapts MyMessageFragment's topics list to message rows. It reads the fragment's list on every
 * call, so replacements and appends show after notifyDataSetChanged. getView inflates a row once,
 * caches its views in a ViewHolder, then fills author, time, title and status from each BbsItem.
 * TodayTopicItem rows hide the summary and images. Every other item is cast to MultiImageItem and
 * shows its cover text and up to four preview images.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.model.BbsItem;
import com.selvarix.qqemotion.android.bbs.model.MultiImageItem;
import com.selvarix.qqemotion.android.bbs.model.TodayTopicItem;
import com.selvarix.qqemotion.android.user.profile.UserProfile;

class PostListAdapter extends BaseAdapter {
    /**
     * 封装该Adapter的Fragment
     */
    final MyMessageFragment owner;

    /**
     * 加载图片工具
     */
    net.tsz.afinal.FinalBitmap imageLoader;

    /**
     * 资源工具
     *
     * 便于获取默认图片（必须得传入Resources参数）
     */
    Resources resources;

    PostListAdapter(MyMessageFragment owner) {
        this.owner = owner;
        // getActivity and getResources are read at construction, so the adapter has to be created
        // while the fragment is attached, as onCreate does.
        imageLoader = net.tsz.afinal.FinalBitmap.create(owner.getActivity());
        resources = owner.getResources();
    }

    public BbsItem getTopic(int position) {
        // position indexes topics directly, so callers need 0 <= position < getCount().
        return (BbsItem) owner.topics.get(position);
    }

    @Override
    public int getCount() {
        // A null list, before the first load finishes, counts as empty.
        return owner.topics == null ? 0 : owner.topics.size();
    }

    @Override
    public Object getItem(int position) {
        return getTopic(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id. The topic id is kept in the ViewHolder instead.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(owner.getActivity())
                    .inflate(R.layout.post_list_item_3, viewGroup, false);
            viewHolder = new ViewHolder(owner);
            viewHolder.avatar = (ImageView) view.findViewById(R.id.img_post_list_item_avatar);
            viewHolder.authorText = (TextView) view.findViewById(R.id.txt_post_list_item_author);
            viewHolder.timeText = (TextView) view.findViewById(R.id.txt_post_list_item_time);
            viewHolder.titleText = (TextView) view.findViewById(R.id.txt_post_list_item_title);
            viewHolder.replyCountText = (TextView) view.findViewById(R.id.txt_post_list_item_reply_count);
            viewHolder.summaryText = (TextView) view.findViewById(R.id.txt_post_list_item_summary);
            viewHolder.imageLayout = (LinearLayout) view.findViewById(R.id.ll_post_list_item_image);
            viewHolder.imageSlots = new FrameLayout[4];
            for (int i = 0; i < 4; i++) {
                // Slots are taken from children 0, 2, 4 and 6 of the image layout (i << 1 doubles
                // i), so the layout's odd-indexed children are not used as slots.
                final FrameLayout slot = (FrameLayout) viewHolder.imageLayout.getChildAt(i << 1);
                viewHolder.imageSlots[i] = slot;
            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //set data
        final BbsItem bbsPostItem = getTopic(position);
        //作者头像
        final UserProfile author = bbsPostItem.getUser();
        author.showAvatar(imageLoader, viewHolder.avatar, resources);
        //作者昵称
        viewHolder.authorText.setText(author.getNickname());
        //时间
        viewHolder.timeText.setText(bbsPostItem.getTime());
        //标题
        viewHolder.titleText.setText(bbsPostItem.getTitle());
        //hits replys 状态
        viewHolder.replyCountText.setText(bbsPostItem.getDisplayText(owner.getActivity()));
        //if type = today topic
        if (bbsPostItem instanceof TodayTopicItem) {
            // Compound drawables are set in both branches because a recycled row may still carry
            // the icon from a previous item.
            viewHolder.replyCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.my_topic_ico, 0, 0, 0);
            //隐藏摘要
            viewHolder.summaryText.setVisibility(View.GONE);
            //隐藏图片布局
            viewHolder.imageLayout.setVisibility(View.GONE);
        }else{
            viewHolder.replyCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Any item that is not a TodayTopicItem must be a MultiImageItem, or this cast throws
            // ClassCastException.
            final MultiImageItem postItem = (MultiImageItem) bbsPostItem;
            //帖子预览
            final String cover = postItem.getCover();
            // A null, empty or whitespace-only cover hides the summary.
            if (cover == null || cover.trim().length() <= 0) {
                viewHolder.summaryText.setVisibility(View.GONE);
            } else {
                viewHolder.summaryText.setVisibility(View.VISIBLE);
                viewHolder.summaryText.setText(cover);
            }
            //帖子预览图片列表
            final int count = postItem.countImages();
            if (count <= 0) {
                viewHolder.imageLayout.setVisibility(View.GONE);
            } else {
                viewHolder.imageLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < 4; i++) {
                    final String imageUrl = postItem.getImageUrl(i);
                    // Blank URLs give INVISIBLE rather than GONE, so the other slots keep their
                    // positions. For example, URLs only at 0 and 1 leave slots 2 and 3 as empty
                    // space.
                    if(imageUrl == null || imageUrl.trim().length() == 0){
                        //图片为空，则直接隐藏
                        viewHolder.imageSlots[i].setVisibility(View.INVISIBLE);
                    }else{
                        // 复用的view可能被隐藏过
                        viewHolder.imageSlots[i].setVisibility(View.VISIBLE);
                        // The first child of each slot is the view handed to the image loader.
                        View imageView = viewHolder.imageSlots[i].getChildAt(0);
                        //图片加载
                        imageLoader.display(imageView, imageUrl, resources);
                    }
                }
            }
        }
        // Stored for MyMessageFragment.onListItemClick, which opens the topic with this id.
        viewHolder.topicId = bbsPostItem.getId();
        return view;
    }
}

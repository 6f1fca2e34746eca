/*
 * Feeds the topic detail list with three kinds of rows built from the fragment's postDetail.
 * Position 0 is the topic post, position 1 the like list from getEmotions, and each later position
 * one comment. getCount, getItem, getItemViewType and getView share this layout, so comment i sits
 * at position i + 2. Topic images and comment emotions go into a grid of two rows of four frames.
 * They load through the fragment's bitmapUtils and open a preview through
 * ImagePreviewClickListener when tapped.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.content.Context;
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
import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.bbs.model.PostComment;
import com.selvarix.qqemotion.android.bbs.widget.LikeListTextView;
import com.selvarix.qqemotion.android.framework.text.TextUtils2;
import com.selvarix.qqemotion.android.user.profile.UserProfile;

import net.tsz.afinal.FinalBitmap;

class TopicDetailAdapter extends BaseAdapter {
    /**
     * Taken from the fragment once in the constructor; used for image loading and comment floor
     * labels.
     */
    private Resources resources;
    final TopicDetailFragment topicFragment;
    final Context context;

    /**
     * One listener is shared by every image view; it reads the URL from the tapped view's tag.
     */
    private View.OnClickListener imageClickListener = new ImagePreviewClickListener(this);

    TopicDetailAdapter(TopicDetailFragment fragment, Context context) {
        topicFragment = fragment;
        this.context = context;
        resources = topicFragment.getResources();
    }

    /**
     * Fills the topic's image grid. Both rows hide when there are no images, and the bottom row is
     * shown for more than 4. Each of the 8 frames shows a thumbnail, or becomes invisible when
     * getThumbnailUrl returns null.
     */
    private void bindImages(FinalBitmap bitmapUtils, BbsPost2 topic, LinearLayout imageRowTop, LinearLayout imageRowBottom) {
        int count = topic.getImages().length;
        if (count == 0) {
            imageRowTop.setVisibility(View.GONE);
            imageRowBottom.setVisibility(View.GONE);
        } else {
            imageRowTop.setVisibility(View.VISIBLE);
            if (count > 4) {
                imageRowBottom.setVisibility(View.VISIBLE);
            }
            ViewGroup[] frameLayouts = new ViewGroup[8];
            // Frames sit at the even child indexes 0, 2, 4 and 6 of each row, with the odd
            // children between them skipped. So frame i is top child 2i and frame i + 4 is bottom
            // child 2i.
            for (int i = 0; i < 4; i++) {
                frameLayouts[i] = (ViewGroup) imageRowTop.getChildAt(i * 2);
                frameLayouts[i + 4] = (ViewGroup) imageRowBottom.getChildAt(i * 2);
            }
            for (int i = 0; i < 8; i++) {
                String url = topic.getThumbnailUrl(i);
                if (url == null) {
                    frameLayouts[i].setVisibility(View.INVISIBLE);
                } else {
                    ImageView imageView = ((ImageView) frameLayouts[i].getChildAt(0));
                    // The tag carries the full image URL for the preview while the view shows the
                    // thumbnail.
                    imageView.setTag(topic.getImageUrl(i));
                    imageView.setOnClickListener(imageClickListener);
                    bitmapUtils.display(imageView, url, resources);
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Two fixed rows come before the comments: 5 comments give 7 rows, and no postDetail or no
        // comment list gives 0 rows.
        return topicFragment.postDetail != null && topicFragment.postDetail.getComments() != null ? topicFragment.postDetail.getComments().size() +2 : 0;
    }

    @Override
    public Object getItem(int position) {
        Object item;
        // Position 0 yields the BbsPost2, position 1 the emotions array, and any position n of 2
        // or more gives comment n - 2, e.g. position 4 is comment 2.
        if(position == 0){
            item = topicFragment.postDetail.getTopic();
        } else if (position == 1){
            item = topicFragment.postDetail.getEmotions();
        } else {
            item = topicFragment.postDetail.getComments().get(position-2);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //返回的类型(Item的类型不相同)、用户需要的类型的数目
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The types match getItem: 0 is the topic, 1 the like list, 2 a comment. ListView hands
        // back a convertView only of the same type, which the casts and the holder lookup in
        // getView rely on.
        if (position == 0) {
            return 0;
        }
        if (position == 1) {
            return 1;
        }
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0: //显示帖子
                // The topic row keeps no holder and looks up its views again on every bind.
                if(convertView == null){
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_topic_item, parent, false);
                }
                UserProfile author = topicFragment.postDetail.getAuthor();

                ImageView avatarView = (ImageView) convertView.findViewById(R.id.topic_item_avatar);
                author.showAvatar(topicFragment.bitmapUtils, avatarView, resources);

                TextView authorNameView = (TextView) convertView.findViewById(R.id.topic_author_name);
                authorNameView.setText(author.getNickname());

                BbsPost2 topic = topicFragment.postDetail.getTopic();
                ((TextView) convertView.findViewById(R.id.topic_item_title)).setText(topic.getTitle());
                String content = topic.getContent();
                // Blank or whitespace-only content hides the view. The other branch sets VISIBLE
                // again because a recycled view may have been hidden.
                if (content == null || content.trim().length() == 0) {
                    convertView.findViewById(R.id.topic_item_text).setVisibility(View.GONE);
                } else {
                    TextView contentView = (TextView) convertView.findViewById(R.id.topic_item_text);
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(content);
                }
                String footer = topic.getFooter();
                if (footer == null || footer.trim().length() == 0) {
                    convertView.findViewById(R.id.topic_item_footer).setVisibility(View.GONE);
                } else {
                    TextView footerView = (TextView) convertView.findViewById(R.id.topic_item_footer);
                    footerView.setVisibility(View.VISIBLE);
                    footerView.setText(footer);
                }
                LinearLayout topRow = (LinearLayout) convertView.findViewById(R.id.topic_detail_images_top);
                LinearLayout bottomRow = (LinearLayout) convertView.findViewById(R.id.topic_detail_images_bottom);
                bindImages(topicFragment.bitmapUtils, topic, topRow, bottomRow);

                // A new listener on each bind ties the click to the topic and author shown now.
                convertView.setOnClickListener(new TopicItemClickListener(this, topic, author));

                break;
            case 1: //显示表情
                if(convertView == null){
                    // The like-list click listener is attached only when the row is inflated,
                    // because it holds that row's own text view.
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_topic_like, parent, false);

                    LikeListTextView listTextView = (LikeListTextView)convertView.findViewById(R.id.topic_detail_like_list_text_view);
                    listTextView.setOnClickListener(new LikeListClickListener(this, listTextView));
                }
                String[] emotionAuthors = topicFragment.postDetail.getEmotions();
                LikeListTextView likeListTextView = (LikeListTextView)convertView.findViewById(R.id.topic_detail_like_list_text_view);
                // A null or empty array hides the view. Otherwise the names are joined with commas
                // under a header formatted with their count.
                if(emotionAuthors != null && emotionAuthors.length > 0){
                    likeListTextView.setVisibility(View.VISIBLE);
                    likeListTextView.setItems(emotionAuthors, ",",topicFragment.getString(R.string.topic_like_list,emotionAuthors.length));
                }else {
                    likeListTextView.setVisibility(View.GONE);
                }
                break;
            case 2: //显示跟帖
                TopicItemHolder holder;
                // The holder caches the comment row's views and its 8 image frames. Click
                // listeners are attached once here, since the shared listener reads the URL from
                // the tag on each click.
                if (convertView == null) {
                    holder = new TopicItemHolder(topicFragment);
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_topic_detail_item, parent, false);
                    holder.avatar = (ImageView) convertView.findViewById(R.id.topic_detail_image);
                    holder.countView = (TextView) convertView.findViewById(R.id.topic_detail_count);
                    holder.timeView = (TextView) convertView.findViewById(R.id.topic_detail_time);
                    holder.nameView = (TextView) convertView.findViewById(R.id.topic_detail_name);
                    holder.contentView = (TextView) convertView.findViewById(R.id.topic_detail_text);
                    holder.imageRowTop = (LinearLayout) convertView.findViewById(R.id.topic_detail_images_top);
                    holder.imageRowBottom = (LinearLayout) convertView.findViewById(R.id.topic_detail_images_bottom);
                    holder.imageViews = new FrameLayout[8];
                    for (int i = 0; i < 4; i++) {
                        // i << 1 is the even child index 2i, the same frame layout bindImages
                        // uses.
                        FrameLayout frame1 = (FrameLayout) holder.imageRowTop.getChildAt(i << 1);
                        FrameLayout frame2 = (FrameLayout) holder.imageRowBottom.getChildAt(i << 1);
                        ImageView imageView1 = (ImageView) frame1.getChildAt(0);
                        ImageView imageView2 = (ImageView) frame2.getChildAt(0);
                        imageView1.setOnClickListener(imageClickListener);
                        imageView2.setOnClickListener(imageClickListener);
                        holder.imageViews[i] = frame1;
                        holder.imageViews[i + 4] = frame2;
                    }
                    convertView.setTag(holder);
                } else {
                    holder = (TopicItemHolder) convertView.getTag();
                }
                PostComment item = (PostComment) getItem(position);
                holder.item = item;
                UserProfile user = item.getAuthor();

                user.showAvatar(topicFragment.bitmapUtils, holder.avatar, resources);
                holder.nameView.setText(user.getNickname());
                holder.countView.setText(item.getFloorLabel(resources));
                holder.timeView.setText(TextUtils2.getRelativeTime(item.getPublishTime()));
                String contentText = item.getContent();
                if(contentText == null || contentText.trim().length() == 0){
                    holder.contentView.setVisibility(View.GONE);
                }else {
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.contentView.setText(contentText);
                }
                // A null emotions array counts as 0, so both image rows are hidden.
                int emoCount = item.getEmotions() == null ? 0 : item.getEmotions().length;
                if (emoCount > 0) {
                    holder.imageRowTop.setVisibility(View.VISIBLE);
                } else {
                    holder.imageRowTop.setVisibility(View.GONE);
                }
                // Example: 6 emotions show both rows, with frames 0 to 5 showing thumbnails and
                // frames 6 and 7 made invisible.
                if (emoCount > 4) {
                    holder.imageRowBottom.setVisibility(View.VISIBLE);
                } else {
                    holder.imageRowBottom.setVisibility(View.GONE);
                }
                for (int i = 0; i < 8; i++) {
                    FrameLayout frameLayout = holder.imageViews[i];
                    if (i < emoCount) {
                        frameLayout.setVisibility(View.VISIBLE);
                        ImageView imageView = (ImageView) holder.imageViews[i].getChildAt(0);
                        // The tag holds the full emotion string for the preview, while the view
                        // displays the thumbnail URL.
                        imageView.setTag(item.getEmotion(i));
                        topicFragment.bitmapUtils.display(imageView, item.getEmotionThumbnailUrl(i), resources);
                    } else {
                        // INVISIBLE keeps each empty frame's space in its row.
                        holder.imageViews[i].setVisibility(View.INVISIBLE);
                    }
                }

                break;
        }

        return convertView;
    }
}

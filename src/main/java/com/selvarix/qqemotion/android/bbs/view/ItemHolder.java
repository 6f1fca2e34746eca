/*
 * Binds one forum post row. create looks up the row's child views once and wires the like area to
 * a shared click listener. fill later copies a BbsPost2's title, content, up to four image URLs,
 * like state and counts into those views. A holder is built once per row view and filled again
 * each time the row is reused, so fill sets every view's visibility in both branches instead of
 * relying on what an earlier post left behind. The like layout carries the current post as its
 * tag, so the shared listener can tell which post was tapped.
 */
package com.selvarix.qqemotion.android.bbs.view;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.model.BbsPost2;

import net.tsz.afinal.FinalBitmap;

public class ItemHolder {

    public TextView titleView;
    public TextView contentView;
    public ImageView[] imageViews;
    public TextView nameView;
    public TextView authorView;
    public TextView likeCountView;
    public TextView commentCountView;
    public LinearLayout likeLayout;
    public ImageView likeIcon;
    public ViewGroup imageContainer;
    public BbsPost2 item;

    /**
     * Each lookup is cast to a fixed type, so the row layout must contain every listed id with a
     * matching view kind. The four image slots map in order to image01 through image04, which is
     * the same index fill passes to getImageUrl.
     */
    public static ItemHolder create(View convertView, View.OnClickListener onClickListener) {
        final ItemHolder holder = new ItemHolder();
        holder.titleView = (TextView) convertView.findViewById(R.id.title);
        holder.contentView = (TextView) convertView.findViewById(R.id.content);
        holder.imageViews = new ImageView[4];
        holder.imageViews[0] = (ImageView) convertView.findViewById(R.id.image01);
        holder.imageViews[1] = (ImageView) convertView.findViewById(R.id.image02);
        holder.imageViews[2] = (ImageView) convertView.findViewById(R.id.image03);
        holder.imageViews[3] = (ImageView) convertView.findViewById(R.id.image04);
        holder.nameView = (TextView) convertView.findViewById(R.id.name);
        // The view kept as authorView is the one with id date, and fill puts the post date in it.
        holder.authorView = (TextView) convertView.findViewById(R.id.date);
        holder.likeCountView = (TextView) convertView.findViewById(R.id.like_text);
        holder.commentCountView = (TextView) convertView.findViewById(R.id.reply_text);
        holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.like_layout);
        // The listener is attached once per row view, not per fill; it learns the post from the
        // tag that fill sets.
        holder.likeLayout.setOnClickListener(onClickListener);
        holder.likeIcon = (ImageView) convertView.findViewById(R.id.like_icon);
        holder.imageContainer = (ViewGroup) convertView.findViewById(R.id.image_container);
        return holder;
    }

    public static void fill(ItemHolder holder, BbsPost2 post, FinalBitmap imageLoader, Resources resources) {
        // A title that is null or only whitespace hides the view with GONE, so it takes no space;
        // content below is handled the same way.
        if (post.getTitle() == null || post.getTitle().trim().length() == 0) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(post.getTitle());
        }
        if (post.getContent() == null || post.getContent().trim().length() == 0) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(post.getContent());
        }

        // Tracks whether any of the four slots got a URL. For example, if only slot 1 has a URL,
        // slots 0, 2 and 3 become INVISIBLE, and the container stays visible.
        boolean imageVisible = false;
        for (int i = 0; i < 4; i++) {
            final String imageUrl = post.getImageUrl(i);
            if (imageUrl != null && imageUrl.trim().length() != 0) {
                imageVisible = true;
                holder.imageViews[i].setVisibility(View.VISIBLE);
                imageLoader.display(holder.imageViews[i], imageUrl, resources);
            } else {
                // INVISIBLE rather than GONE keeps each shown image in its own column position.
                holder.imageViews[i].setVisibility(View.INVISIBLE);
            }
        }
        if (imageVisible) {
            holder.imageContainer.setVisibility(View.VISIBLE);
        } else {
            // With no image in any slot, the whole container collapses.
            holder.imageContainer.setVisibility(View.GONE);
        }
        // The tag is refreshed on every fill, so a like click on a reused row refers to the
        // current post and not the one shown earlier.
        holder.likeLayout.setTag(post);
        if (post.isLiked()) {
            holder.likeIcon.setImageResource(R.drawable.btn_bbs_like_pressed);
        } else {
            holder.likeIcon.setImageResource(R.drawable.btn_bbs_like_normal);
        }
        holder.nameView.setText(post.getName());
        holder.authorView.setText(post.getDate());
        // The counts are turned into text by concatenating them with an empty string.
        holder.likeCountView.setText(post.getLikeCount() + "");
        holder.commentCountView.setText(post.getCommentCount() + "");
        // Keeps the bound post so later readers of the holder can reach it.
        holder.item=post;
    }
}

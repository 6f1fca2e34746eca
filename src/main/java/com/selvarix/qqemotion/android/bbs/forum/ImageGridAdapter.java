/*
 * Backs NewTopicFragment's picture grid with one cell per path in imagePaths, plus a trailing add
 * cell while fewer than eight pictures are chosen. Cells reuse an EmotionViewHolder kept in the
 * view tag. Picture cells load their bitmaps through the FinalBitmap that the constructor places
 * on the fragment. The add picture and every delete button share the fragment's clickListener, and
 * their tags carry either "add_img" or the path to remove.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvarix.qqemotion.R;

import net.tsz.afinal.FinalBitmap;

class ImageGridAdapter extends BaseAdapter {
    final NewTopicFragment owner;

    public ImageGridAdapter(NewTopicFragment newTopicFragment) {
        this.owner = newTopicFragment;
        // The loader is stored on the fragment rather than here, and getActivity() must already
        // return the attached activity when the adapter is built.
        owner.imageLoader = FinalBitmap.create(owner.getActivity());

    }

    /**
     * For example, 3 paths give 4 cells (3 pictures and the add cell), while 8 paths give 8 cells
     * with no add cell.
     */
    @Override
    public int getCount() {
        //数量为8的时候不显示加号
        if (owner.imagePaths.size() == 8) {
            return owner.imagePaths.size();
        } else if (owner.imagePaths.size() < 8) {
            return owner.imagePaths.size() + 1;
        }
        return -1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning false disables item clicks for every cell, so taps reach only the listeners set on
     * the picture and delete views.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmotionViewHolder holder;
        if (convertView == null) {
            holder = new EmotionViewHolder(owner);
            convertView = View.inflate(owner.getActivity(), R.layout.new_topic_image_emotion_item, null);

            holder.image = (ImageView) convertView.findViewById(R.id.topic_image);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.new_topic_delete);

            convertView.setTag(holder);
        } else {
            holder = (EmotionViewHolder) convertView.getTag();
        }

        //位置等于图片个数的时候,显示加号
        if (owner.imagePaths.size() < 8 && position == owner.imagePaths.size()) {
            //只有在少于8个时候才会显示加号
            holder.deleteButton.setVisibility(View.INVISIBLE);
            // This branch runs only for the last position while fewer than eight paths exist,
            // matching the extra cell counted in getCount.
            holder.image.setImageDrawable(owner.getResources().getDrawable(R.drawable.bbs_new_topic_image_add));
            // The "add_img" tag is how clickListener recognises the add cell.
            holder.image.setTag("add_img");

            holder.image.setOnClickListener(owner.clickListener);
        } else {
            //其他情况显示正常的图片
            holder.deleteButton.setVisibility(View.VISIBLE);
            // A recycled add cell must lose its tag and listener here, or tapping a real picture
            // would act as the add button.
            holder.image.setTag(null);
            holder.image.setOnClickListener(null);
            // The delete button carries the exact path it should remove.
            holder.deleteButton.setTag(owner.imagePaths.get(position));

            owner.imageLoader.display(holder.image, owner.imagePaths.get(position), owner.getActivity().getResources());

            holder.deleteButton.setOnClickListener(owner.clickListener);
        }

        return convertView;
    }
}

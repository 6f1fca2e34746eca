/*
 * Backs the grid of images picked for a reply, drawing one tile per path in the fragment's
 * imageList. While fewer than 8 are picked, an add tile follows them. Image tiles show the picture
 * and a delete icon tagged with its path, and the add tile is tagged "add_img". Both route their
 * clicks to the fragment's imageSelectListener, which tells them apart by tag.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvarix.qqemotion.R;

import net.tsz.afinal.FinalBitmap;

class SelectedImageAdapter extends BaseAdapter {

    final TopicDetailFragment fragment;

    public SelectedImageAdapter(TopicDetailFragment fragment) {
        this.fragment = fragment;
        // Creating the adapter also sets the fragment's shared bitmapUtils, which getView uses to
        // load the picked pictures.
        fragment.bitmapUtils = FinalBitmap.create(fragment.getActivity());
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows take no selection; taps reach the listeners set on the image and delete views
        // instead.
        return false;
    }

    @Override
    public int getCount() {
        // Examples: 3 paths give 4 tiles with the add tile last; 8 paths give 8 tiles and no add
        // tile.
        return fragment.imageList.size() == 8 ? fragment.imageList.size() : fragment.imageList.size() < 8 ? fragment.imageList.size() + 1 : -1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectedImageHolder holder;
        if (convertView == null) {
            holder = new SelectedImageHolder(fragment);
            convertView = View.inflate(fragment.getActivity(), R.layout.view_select_image, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.selected_image);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.delete_image);
            convertView.setTag(holder);
        } else {
            holder = (SelectedImageHolder) convertView.getTag();
        }
        // The add tile sits at index imageList.size(), e.g. position 3 when 3 images are picked.
        if (fragment.imageList.size() < 8 && position == fragment.imageList.size()) {
            holder.deleteView.setVisibility(View.INVISIBLE);
            holder.imageView.setImageDrawable(fragment.getResources().getDrawable(R.drawable.add_img));
            holder.imageView.setTag("add_img");
            holder.imageView.setOnClickListener(fragment.imageSelectListener);
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
            // A recycled view may have been the add tile, so its tag and click listener are
            // cleared.
            holder.imageView.setTag(null);
            holder.imageView.setOnClickListener(null);
            holder.deleteView.setTag(fragment.imageList.get(position));
            fragment.bitmapUtils.display(holder.imageView, fragment.imageList.get(position), fragment.getActivity().getResources());
            holder.deleteView.setOnClickListener(fragment.imageSelectListener);
        }

        return convertView;
    }
}

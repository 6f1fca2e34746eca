/*
 * Lists one row per picture album for the picture picker. Album names come from the fragment's
 * pickedImages list, and each album's pictures come from its folderImages map. A row shows the
 * album's first picture as a thumbnail, the album name and the picture count. It also shows a
 * check mark when the fragment's current imageList matches that album's list. The constructor
 * creates the fragment's shared image loader, so the adapter must exist before any row is drawn.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.model.BbsPost;
import com.selvarix.qqemotion.util.DisplayOptions;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

class AlbumAdapter extends  BaseAdapter {
    final SelectMorePicFragment fragment;

    public AlbumAdapter(SelectMorePicFragment fragment) {
        this.fragment = fragment;
        // The loader is stored on the fragment, not on the adapter, so other code that uses
        // fragment.imageLoader relies on this constructor having run first.
        fragment.imageLoader = FinalBitmap.create(fragment.getActivity());
    }

    @Override
    public int getCount() {
        // The row count is the number of albums in folderImages; pickedImages must hold the same
        // names in the same order, because getView indexes it by position.
        return fragment.folderImages.size() == 0 ? 0 : fragment.folderImages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the album, so callers look the album up through
        // pickedImages.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new AlbumViewHolder(this);
            convertView = View.inflate(fragment.getActivity(), R.layout.img_scan_item, null);
            viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.count);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }
        //获取相册以及里面的图片集合
        List<BbsPost> imgList = fragment.folderImages.get(fragment.pickedImages.get(position));
        if (imgList.size() > 0) {
            fragment.imageLoader.display(viewHolder.thumbnail, imgList.get(0).getPath(), DisplayOptions.create(fragment.getResources()));
            viewHolder.nameText.setText(fragment.pickedImages.get(position));
            viewHolder.countText.setText(fragment.getString(R.string.albumbrowser__text__image_count, imgList.size()));
            //当外层列表选中的相册与里面这个相册一致时，则显示这个勾勾
            if (fragment.imageList.equals(imgList)) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }
}

/*
 * Binds the owner fragment's feed list to list rows of two layouts. getItemViewType maps each
 * FeedModel's FeedType to a row type. getView inflates concern_item or concern_package_item for
 * new rows, and for recycled rows it reuses the ConcernViewHolder kept in the row's tag. Emotion
 * rows spread the item's emotions over nine fixed image slots, sized from the owner's
 * selectedIndex and lastIndex. Every clickable child shares owner.itemClickListener, which tells
 * clicks apart by the tag each child carries.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.feed.FeedModel;
import com.selvarix.qqemotion.android.concern.feed.FeedType;
import com.selvarix.qqemotion.android.framework.text.TextUtils2;
import com.selvarix.qqemotion.util.DisplayOptions;

/**
 * 关注adapter类
 */
class ConcernHomeAdapter extends BaseAdapter{

    /**
     * emotionPackage feeds give type 1, and emotions or any other type give 0. The value must stay
     * within 0..getViewTypeCount()-1, because the list uses it to hand back only rows inflated for
     * the same type.
     */
    @Override
    public int getItemViewType(int position) {

        int result = 0;
        FeedType feedType = ((FeedModel) owner.concernInfo.getFeeds().get(position)).getType();
        switch (feedType) {
            case emotions:
                result = 0;
                break;
            case emotionPackage:
                result = 1;
                break;
        }

        return result;
    }

    /**
     * Matches the two values getItemViewType returns. A recycled convertView therefore comes from
     * the same branch of getView, and its tag casts to the right holder.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Image slots of concern_item in slot order. The position in this array is the slot index i
     * used by getView's layout rules.
     */
    private final int[] emotionViewIds = new int[]{R.id.emotion_1, R.id.emotion_2, R.id.emotion_3,
            R.id.emotion_4, R.id.emotion_5, R.id.emotion_6, R.id.emotion_7, R.id.emotion_8, R.id.emotion_9};


    /**
     * Fragment whose concernInfo, sizes, image loader and click listener every row reads.
     */
    final ConcernDetailFragment owner;
    ConcernHomeAdapter(ConcernDetailFragment owner) {
        this.owner = owner;
    }

    /**
     * Makes the view a square: lastIndex gives the larger size and selectedIndex the smaller.
     * ImageSizeUpdater computes both from the width of concern_first.
     */
    private void setItemSize(View view, boolean isLast){
        int size = 0;
        if (isLast)
            size = owner.lastIndex;
        else
            size = owner.selectedIndex;

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = size;
        layoutParams.width = size;
        view.setLayoutParams(layoutParams);

    }

    /**
     * Casts the raw feed entry to FeedModel. Only positions below getCount() are valid.
     */
    public FeedModel getEmotionItem(int position){
        return (FeedModel) owner.concernInfo.getFeeds().get(position);
    }

    @Override
    public int getCount() {
        // A null concernInfo counts as an empty list, so the adapter can be attached before any
        // data arrives.
        return owner.concernInfo == null ? 0 : owner.concernInfo.getFeeds().size();
    }

    @Override
    public Object getItem(int position) {
        return getEmotionItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {
            case 0:
                ConcernViewHolder holder;
                FeedModel item;
                // Child views are looked up, and their click listeners attached, once per inflated
                // row. Recycled rows take them from the holder.
                if (convertView == null) {
                    holder = new ConcernViewHolder(owner);
                    convertView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.concern_item, parent, false);
                    holder.titleView = (TextView) convertView.findViewById(R.id.concern_item_title);
                    holder.descView = (TextView) convertView.findViewById(R.id.concern_item_desc);
                    holder.emotionViews = new ImageView[emotionViewIds.length];
                    for (int i = 0, len = emotionViewIds.length; i < len; i++) {
                        final ImageView imageView = (ImageView) convertView.findViewById(emotionViewIds[i]);
                        holder.emotionViews[i] = imageView;
                        imageView.setOnClickListener(owner.itemClickListener);
                    }
                    holder.countView = (TextView) convertView.findViewById(R.id.count_text);
                    holder.countView.setOnClickListener(owner.itemClickListener);

                    convertView.setTag(holder);
                } else {
                    holder = (ConcernViewHolder) convertView.getTag();
                }
                // holder.item is replaced on every bind, so click handling sees the row's current
                // feed rather than the one the row was first built for.
                item = getEmotionItem(position);
                holder.item = item;
                holder.titleView.setText(TextUtils2.getRelativeTime(item.getTimestamp()));
                holder.descView.setText(item.getDesc());
                //绑定image的位置
                for (int i = 0, index = 0, len = item.getEmotions().length; i < holder.emotionViews.length; i++) {
                    // Four emotions fill slots 0, 1, 3 and 4 at the larger size, and slot 2 and
                    // slots 5 to 8 are hidden. Slots 3 and 4 read index - 1, so emotions 2 and 3
                    // land there.
                    if (len == 4) {
                        setItemSize(holder.emotionViews[i], true);
                        switch (i) {
                            case 2:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                holder.emotionViews[i].setVisibility(View.GONE);
                                break;
                            case 0:
                            case 1:
                                owner.imageLoader.display(holder.emotionViews[i], item.getEmotionUrl(index), DisplayOptions.create(owner.resources));
                                holder.emotionViews[i].setVisibility(View.VISIBLE);
                                // The emotion object becomes the slot's tag, which
                                // itemClickListener receives when the slot is clicked.
                                holder.emotionViews[i].setTag(item.getEmotion(index));
                                break;
                            case 3:
                            case 4:
                                owner.imageLoader.display(holder.emotionViews[i], item.getEmotionUrl(index - 1), DisplayOptions.create(owner.resources));
                                holder.emotionViews[i].setVisibility(View.VISIBLE);
                                holder.emotionViews[i].setTag(item.getEmotion(index - 1));
                                break;
                        }
                    } else {
                        // Otherwise slot i shows emotion i while i < len and is hidden beyond
                        // that. More than two emotions use the smaller selectedIndex size, and one
                        // or two use the larger lastIndex. For example, len 2 shows slots 0 and 1
                        // large, and len 6 shows slots 0 to 5 small. With more than nine emotions
                        // only the first nine appear, and with none every slot is hidden.
                        if (index < len) {
                            if (len > 2)
                                setItemSize(holder.emotionViews[i], false);
                            else
                                setItemSize(holder.emotionViews[i], true);
                            owner.imageLoader.display(holder.emotionViews[i], item.getEmotionUrl(index), DisplayOptions.create(owner.resources));
                            holder.emotionViews[i].setVisibility(View.VISIBLE);
                            holder.emotionViews[i].setTag(item.getEmotion(index));
                        } else
                            holder.emotionViews[i].setVisibility(View.GONE);

                    }


                    index++;
                }

                // The count view is tagged with the holder, so the shared click listener gets the
                // holder and, through it, the current item.
                holder.countView.setTag(holder);
                holder.setLikeCount(item.isLiked(), item.getLikeCount());
                break;

            case 1:
            {
                // The package block carries the holder as its tag from creation. Because
                // holder.item is refreshed on each bind, a click on a reused row still refers to
                // its current item.
                if (convertView == null) {
                    holder = new ConcernViewHolder(owner);
                    convertView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.concern_package_item, parent, false);
                    View emotionPackage = convertView.findViewById(R.id.emotion_package_block);
                    emotionPackage.setTag(holder);
                    emotionPackage.setOnClickListener(owner.itemClickListener);
                    holder.titleView = (TextView) convertView.findViewById(R.id.concern_item_title);
                    holder.descView = (TextView) convertView.findViewById(R.id.concern_item_desc);
                    holder.countView = (TextView) convertView.findViewById(R.id.count_text);
                    holder.countView.setOnClickListener(owner.itemClickListener);
                    holder.coverView = (ImageView) convertView.findViewById(R.id.package_cover);
                    holder.nameView = (TextView) convertView.findViewById(R.id.package_name);
                    holder.emotionCountView = (TextView) convertView.findViewById(R.id.emotion_count);
                    convertView.setTag(holder);
                } else {
                    holder = (ConcernViewHolder) convertView.getTag();
                }
                item = getEmotionItem(position);
                holder.item = item;
                holder.titleView.setText(TextUtils2.getRelativeTime(item.getTimestamp()));
                holder.descView.setText(item.getDesc());
                holder.countView.setTag(holder);
                owner.imageLoader.display(holder.coverView, item.getPackageInfo().getThumbCover(), DisplayOptions.create(owner.getResources()));
                holder.nameView.setText(item.getPackageInfo().name);
                // The emotion_count string is formatted with the package's emotion number.
                holder.emotionCountView.setText(owner.getResources().getString(R.string.emotion_count, item.getPackageInfo().emotionNum));
                holder.setLikeCount(item.isLiked(), item.getLikeCount());
            }
            break;
        }
        return convertView;
    }
}

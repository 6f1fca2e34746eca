/*
 * Feeds the concern home list, whose rows depend on state held by ConcernHomeFragment. With no
 * concerns it shows an empty header followed by recommended packages to check. Otherwise it shows
 * a count header, a page card unless noMoreData is set, and then feed items. getCount,
 * getItemViewType and getConcernItem must agree on the same position offsets. getView inflates or
 * recycles one of six layouts, caches views in holders or fragment fields, and wires clicks to
 * listeners that write selections, detail requests and downloads back into the fragment.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.feed.FeedItem;
import com.selvarix.qqemotion.android.concern.feed.PackageSummary;
import com.selvarix.qqemotion.android.framework.text.TextUtils2;
import com.selvarix.qqemotion.util.DisplayOptions;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import java.util.List;

import org.json.JSONException;

class ConcernListAdapter extends BaseAdapter {

    /**
     * Nearly all state is read from or written to the fragment: counts, lists, flags, the image
     * loader, sizes, and the view fields this adapter fills in.
     */
    final ConcernHomeFragment fragment;
    /**
     * One instance of each listener serves every row; the listener finds the row's data through
     * the clicked view's tag.
     */
    private View.OnClickListener checkClickListener = new CheckClickListener(this);
    private View.OnClickListener imageClickListener = new ImageClickListener(this);

    ConcernListAdapter(ConcernHomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Chooses the layout for a feed row: 5 for an emotionPackage item, which also shows a package
     * cover, name and count, and 2 for any other type. The position must already be a feed
     * position, as checked by getItemViewType.
     */
    private int getItemType(int position) {
        int type = 2;

        FeedItem item = getConcernItem(position);

        switch (item.getType()) {
            case emotionPackage:
                type = 5;
                break;
            default:
                break;
        }

        return type;
    }

    /**
     * Fills one row of thumbnail slots, which must hold at least three ImageView children. Slots
     * past the end of the list are made INVISIBLE rather than GONE, so the shown images keep their
     * places. With two emotions only slot 2 is hidden; with zero, slots 2, 1 and 0 are hidden.
     * Each shown slot is made square, using itemHeight when isLarge is true and itemSize
     * otherwise.
     */
    private void bindThumbnails(LinearLayout thumbRow, List emotions, boolean isLarge) {

        if (emotions.size() < 3) {
            for (int i = 2; i > emotions.size() - 1; i--) {
                ((ImageView) thumbRow.getChildAt(i)).setVisibility(View.INVISIBLE);
            }
        }

        for (int i = 0; i < emotions.size(); i++) {
            ImageView thumbnail = (ImageView) thumbRow.getChildAt(i);
            // A recycled row may have hidden this slot on an earlier bind, so it is shown again.
            thumbnail.setVisibility(View.VISIBLE);

            View cover = thumbnail;
            cover.setVisibility(View.VISIBLE);

            int size = 0;
            if (isLarge) {
                size = fragment.itemHeight;
            } else {
                size = fragment.itemSize;
            }

            // Width and height get the same value, so each thumbnail is square.
            ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
            params.width = size;
            params.height = size;
            thumbnail.setLayoutParams(params);

            // The stored emotion path is relative and is appended to the fixed image host to form
            // the load URL.
            fragment.finalBitmap.display(thumbnail, "http://images.example/" + (String) emotions.get(i), DisplayOptions.create(fragment.getResources()));
            // The emotion path stored here is what ImageClickListener passes to startDownload.
            thumbnail.setTag(emotions.get(i));
            thumbnail.setOnClickListener(imageClickListener);
        }
    }

    /**
     * Maps a list position to an index in concernItems by skipping the rows above the feed. That
     * is the header alone when noMoreData is true, and the header plus the page card otherwise.
     * For example, position 3 is item 2 with noMoreData and item 1 without it.
     */
    private FeedItem getConcernItem(int position) {
        FeedItem item = null;
        if(fragment.noMoreData){
            item = (FeedItem) fragment.concernItems.get(position - 1);
        }else{
            item = (FeedItem) fragment.concernItems.get(position - 2);
        }

        return item;
    }

    /**
     * Counts rows in three cases. With concernCount 0 the list is one empty header plus each
     * recommended package, so three recommendations give 4. With concern data it is the header,
     * plus the page card unless noMoreData, plus each feed item: five items give 7 or 6, and an
     * empty feed gives 2 or 1. Without concern data the list is empty.
     */
    @Override
    public int getCount() {
        int count = 1;

        if (fragment.concernCount == 0) {
            // Reading the count sets noMoreData whenever there are no concerns, and the flag stays
            // true until other code clears it.
            fragment.noMoreData = true;
            // With no recommendations the count stays 1, leaving only the empty header.
            if (fragment.recommendList != null && fragment.recommendList.size() > 0) {
                count = fragment.recommendList.size() + 1;
            }
        } else if (fragment.concernData != null) {
            if (fragment.concernItems.size() <= 0) {
                if (!fragment.noMoreData) {
                    count = 2;
                }
            } else if (!fragment.noMoreData) {
                count = fragment.concernItems.size() + 1 + 1;
            } else {
                count = fragment.concernItems.size() + 1;
            }
        } else {
            count = 0;
        }

        return count;
    }

    /**
     * Returns a FeedItem for types 2 and 5, a PackageSummary for type 3, and null for every other
     * type.
     */
    @Override
    public Object getItem(int position) {

        Object item = null;
        switch (getItemViewType(position)) {
            case 2:
            case 5:
                item = getConcernItem(position);
                break;
            case 3:
                // Position 0 is the empty header, so recommended package n sits at position n + 1.
                item = fragment.recommendList.get(position - 1);
                break;
            case 4:
                break;
            case 1:
                break;
            default:
                break;
        }

        return item;
    }

    @Override
    public long getItemId(int id) {
        // The position serves as the id, so ids shift whenever rows are added or removed.
        return id;
    }

    /**
     * Type numbers are: 0 count header, 1 page card, 2 emotion feed row, 3 recommended package, 4
     * empty header, 5 package feed row. With no concerns, position 0 is type 4 and every later
     * position is type 3. Otherwise position 0 is the header. Without noMoreData, position 1 is
     * the page card and feed rows start at 2; with it, feed rows start at 1.
     */
    @Override
    public int getItemViewType(int position) {

        int type = 1;

        if (fragment.concernCount == 0) {
            // 空界面
            if (position == 0) {
                type = 4;
            } else {
                type = 3;
            }
        } else {
            if (position == 0) {
                type = 0;
            } else {
                if (fragment.noMoreData) {
                    type = getItemType(position);
                } else {
                    if (position == 1) {
                        type = 1;
                    } else {
                        if (position > 1) {
                            type = getItemType(position);
                        } else {
                            // Only a negative position gets here; -1 matches
                            // AdapterView.ITEM_VIEW_TYPE_IGNORE, so such a view would not be
                            // recycled.
                            type = -1;
                        }
                    }
                }
            }
        }

        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // A row hidden by the JSONException handler below can return as convertView, so it is made
        // visible before rebinding.
        if (convertView != null) {
            convertView.setVisibility(View.VISIBLE);
        }
        try {
            switch (getItemViewType(position)) {
                // 表头
                case 0:

                    // fragment.titleView is set only when a header is inflated, so it refers to
                    // the most recently inflated header view.
                    if (convertView == null) {
                        convertView = View.inflate(fragment.getActivity(), R.layout.list_item_header, null);
                        convertView.findViewById(R.id.btn_retry).setOnClickListener(fragment.retryListener);
                        convertView.findViewById(R.id.layout_header).setOnClickListener(fragment.retryListener);
                        fragment.titleView = (TextView) convertView.findViewById(R.id.tv_header_title);
                    }

                    // Prefixing an empty string turns the int into text; setText(int) would treat
                    // the number as a string resource id.
                    fragment.titleView.setText("" + fragment.concernCount);

                    break;
                case 1:

                    if (convertView == null) {
                        convertView = View.inflate(fragment.getActivity(), R.layout.list_item_empty_view, null);
                        fragment.emptyIcon = (ImageView) convertView.findViewById(R.id.iv_empty_icon);
                        fragment.headerText = (TextView) convertView.findViewById(R.id.tv_empty_text);
                        fragment.hintView = (TextView) convertView.findViewById(R.id.tv_empty_desc);
                        // The card's views are kept in fragment fields rather than a holder, and
                        // every later bind writes through those fields.
                        fragment.subscribeCheckBox = (CheckBox) convertView.findViewById(R.id.check_subscribe);
                        fragment.subscribeCheckBox.setOnCheckedChangeListener(fragment.checkedChangeListener);
                        // Clicking anywhere on the card opens the page's detail screen through
                        // DetailClickListener.
                        convertView.setOnClickListener(new DetailClickListener(this));
                        convertView.findViewById(R.id.fl_loading_icon).setOnClickListener(fragment.retryListener);
                    }

                    // The tag is set before setChecked, so if a change of checked state fires
                    // checkedChangeListener, the tag already holds the current concernInfo.
                    fragment.subscribeCheckBox.setTag(fragment.concernInfo);

                    if (fragment.concernInfo.isSelected()) {
                        fragment.subscribeCheckBox.setChecked(true);
                    } else {
                        fragment.subscribeCheckBox.setChecked(false);
                    }
                    fragment.headerText.setText(fragment.concernInfo.getName());
                    fragment.hintView.setText(fragment.concernInfo.getDesc());
                    fragment.finalBitmap.display(fragment.emptyIcon, "http://images.example/" + fragment.concernInfo.getAvatar(), DisplayOptions.create(fragment.getResources()));

                    break;
                case 2: {

                    EmotionViewHolder holder = null;

                    // A holder is created only when a row is inflated. Recycled rows reuse the
                    // holder stored as the tag, and the per-type recycle pools guarantee that tag
                    // is an EmotionViewHolder.
                    if (convertView == null) {
                        holder = new EmotionViewHolder(fragment);

                        convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.list_item_emotion, container, false);

                        holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_list_item_thumb);
                        holder.thumbnail.setOnClickListener(fragment.retryListener);
                        holder.nameView = (TextView) convertView.findViewById(R.id.tv_emotion_name);
                        holder.countView = (TextView) convertView.findViewById(R.id.tv_emotion_count);
                        holder.thumbRow1 = (LinearLayout) convertView.findViewById(R.id.thumbnail_row_1);
                        holder.thumbRow2 = (LinearLayout) convertView.findViewById(R.id.thumbnail_row_2);
                        holder.thumbRow3 = (LinearLayout) convertView.findViewById(R.id.thumbnail_row_3);
                        holder.timeView = (TextView) convertView.findViewById(R.id.tv_emotion_time);
                        holder.likeCountView = (TextView) convertView.findViewById(R.id.tv_like_count);
                        holder.likeCountView.setOnClickListener(fragment.retryListener);

                        convertView.setTag(holder);
                    } else {
                        holder = (EmotionViewHolder) convertView.getTag();
                    }

                    FeedItem item = (FeedItem) getItem(position);
                    holder.item = item;

                    // The tag is reset on every bind, so the like counter's click reaches this
                    // holder, whose item now points at this row's item.
                    holder.likeCountView.setTag(holder);

                    holder.nameView.setText(item.getPageName());
                    holder.countView.setText(item.getDesc());
                    holder.timeView.setText(TextUtils2.getRelativeTime(item.getTimestamp()));

                    fragment.finalBitmap.display(holder.thumbnail, "http://images.example/" + item.getPageAvatar(), DisplayOptions.create(fragment.getResources()));
                    // The thumbnail's tag carries the page id for its click handler.
                    holder.thumbnail.setTag(item.getPageId());

                    List emotions = item.getEmotions();

                    // All three rows are hidden first, so a recycled view does not keep rows from
                    // its previous item.
                    holder.thumbRow1.setVisibility(View.GONE);
                    holder.thumbRow2.setVisibility(View.GONE);
                    holder.thumbRow3.setVisibility(View.GONE);

                    // Layout by count: four fill two rows of two at large size; three fill one row
                    // at small size; one or two fill one row at large size. Five or six put three
                    // in the first row and the rest in the second. More than six use three rows,
                    // with the third holding everything from index 6 on. Zero leaves the first row
                    // shown with every slot hidden.
                    if (emotions.size() == 4) {
                        holder.thumbRow1.setVisibility(View.VISIBLE);
                        holder.thumbRow2.setVisibility(View.VISIBLE);

                        bindThumbnails(holder.thumbRow1, emotions.subList(0, 2), true);
                        bindThumbnails(holder.thumbRow2, emotions.subList(2, 4), true);
                    } else if (emotions.size() <= 3) {
                        holder.thumbRow1.setVisibility(View.VISIBLE);

                        if (emotions.size() == 3) {
                            bindThumbnails(holder.thumbRow1, emotions, false);
                        } else {
                            bindThumbnails(holder.thumbRow1, emotions, true);
                        }
                    } else if (emotions.size() > 3 && emotions.size() <= 6) {
                        holder.thumbRow1.setVisibility(View.VISIBLE);
                        holder.thumbRow2.setVisibility(View.VISIBLE);

                        bindThumbnails(holder.thumbRow1, emotions.subList(0, 3), false);
                        bindThumbnails(holder.thumbRow2, emotions.subList(3, emotions.size()), false);
                    } else if (emotions.size() > 6) {
                        holder.thumbRow1.setVisibility(View.VISIBLE);
                        holder.thumbRow2.setVisibility(View.VISIBLE);
                        holder.thumbRow3.setVisibility(View.VISIBLE);

                        bindThumbnails(holder.thumbRow1, emotions.subList(0, 3), false);
                        bindThumbnails(holder.thumbRow2, emotions.subList(3, 6), false);
                        bindThumbnails(holder.thumbRow3, emotions.subList(6, emotions.size()), false);
                    }

                    // Like state is rebound every time, because a recycled row still shows the
                    // previous item's count and icon.
                    holder.setLikeState(item.isLiked(), item.getLikeCount());

                    break;
                }
                case 3: {

                    ConcernItemHolder holder = null;

                    if (convertView == null) {
                        holder = new ConcernItemHolder(this);
                        convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.concern_list_item, container, false);

                        holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_follow);
                        holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_list_item_thumb);
                        holder.titleView = (TextView) convertView.findViewById(R.id.tv_list_item_title);
                        holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_list_item_subtitle);

                        convertView.setTag(holder);
                        // The whole row is the click target, and CheckClickListener reads this
                        // holder back from the row's tag.
                        convertView.setOnClickListener(checkClickListener);
                    } else {
                        holder = (ConcernItemHolder) convertView.getTag();
                    }

                    PackageSummary item = (PackageSummary) getItem(position);
                    holder.item = item;

                    // The checkbox is set from the item's own flag, which CheckClickListener
                    // updates, so a recycled row shows this item's selection.
                    if (item.isSelected()) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }

                    fragment.finalBitmap.display(holder.thumbnail, "http://images.example/" + item.getAvatar(), DisplayOptions.create(fragment.getResources()));

                    holder.titleView.setText(item.getName());
                    holder.subtitleView.setText(item.getDesc());

                    break;
                }
                case 4:
                    if (convertView == null) {
                        // The empty header has no per-row content, so a recycled view is returned
                        // unchanged.
                        convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.header_concern_empty, container, false);
                    }
                    break;
                case 5:
                    EmotionViewHolder holder = null;

                    if (convertView == null) {
                        holder = new EmotionViewHolder(fragment);

                        convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.list_package_item, container, false);

                        View downloadView = convertView.findViewById(R.id.tv_download);
                        // The download view gets the holder as its tag only once, at inflation. It
                        // stays correct because the holder object is reused and only its item
                        // changes.
                        downloadView.setTag(holder);
                        downloadView.setOnClickListener(fragment.retryListener);

                        holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_list_item_thumb);
                        holder.thumbnail.setOnClickListener(fragment.retryListener);
                        holder.nameView = (TextView) convertView.findViewById(R.id.tv_emotion_name);
                        holder.countView = (TextView) convertView.findViewById(R.id.tv_emotion_count);
                        holder.coverView = (ImageView) convertView.findViewById(R.id.iv_cover);
                        holder.packageNameView = (TextView) convertView.findViewById(R.id.tv_package_name);
                        holder.packageCountView = (TextView) convertView.findViewById(R.id.tv_emotion_num);
                        holder.timeView = (TextView) convertView.findViewById(R.id.tv_emotion_time);
                        holder.likeCountView = (TextView) convertView.findViewById(R.id.tv_like_count);
                        holder.likeCountView.setOnClickListener(fragment.retryListener);

                        convertView.setTag(holder);
                    } else {
                        holder = (EmotionViewHolder) convertView.getTag();
                    }

                    FeedItem item = (FeedItem) getItem(position);
                    holder.item = item;

                    holder.likeCountView.setTag(holder);

                    holder.nameView.setText(item.getPageName());
                    holder.countView.setText(item.getDesc());
                    holder.timeView.setText(TextUtils2.getRelativeTime(item.getTimestamp()));

                    fragment.finalBitmap.display(holder.thumbnail, "http://images.example/" + item.getPageAvatar(), DisplayOptions.create(fragment.getResources()));
                    holder.thumbnail.setTag(item.getPageId());

                    HePackageDao.PackageInfo packageInfo = item.getPackageInfo();

                    // The cover URL is used as getThumbCover returns it, without the host prefix
                    // that the other images get.
                    fragment.finalBitmap.display(holder.coverView, packageInfo.getThumbCover(), DisplayOptions.create(fragment.getResources()));
                    holder.packageNameView.setText(packageInfo.name);
                    // The package's emotion count is formatted into the package_emotion_num_desc
                    // string.
                    holder.packageCountView.setText(fragment.getResources().getString(R.string.package_emotion_num_desc, packageInfo.emotionNum));

                    holder.setLikeState(item.isLiked(), item.getLikeCount());

                    break;
                case -1:
                default:
                    break;
            }

        } catch (JSONException e) {
            // On a JSONException the rest of the binding is skipped and the partly bound
            // convertView is returned hidden, so no content of an earlier item shows.
            e.printStackTrace();
            if (convertView != null) {
                convertView.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is reported disabled, so the ListView's own item click and selection never
        // fire; clicks come only from listeners set on the row views.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Six covers types 0 to 5, and the ListView keeps a separate recycle pool for each type.
        return 6;
    }
}

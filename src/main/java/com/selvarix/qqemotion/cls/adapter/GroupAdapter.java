/*
 * Feeds a list view from the items of a ClsListData, alternating a count heading row and a group
 * card row, and ending with one action row. getCount, getItemViewType and getItem share the same
 * position arithmetic, so a change to one must be mirrored in the others. A group card shows a
 * Topic's title, subtitle and its first three cover packages, with cover images loaded through
 * FinalBitmap. Every clickable view in a card gets one shared GroupClickListener and the Topic as
 * its tag, and the listener reads that tag to decide where to go.
 */
package com.selvarix.qqemotion.cls.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.topic.model.Topic;
import com.selvarix.qqemotion.cls.model.ClsListData;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.util.DisplayOptions;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
    final Context context;
    private final FinalBitmap imageLoader;
    private final ClsListData dataSource;
    private final Resources resources;

    public GroupAdapter(Context context, ClsListData clsInfo) {
        this.context = context;
        this.imageLoader = FinalBitmap.create(context);
        resources = context.getResources();
        this.dataSource = clsInfo;
    }

    /**
     * A null data source or a null item list counts as zero groups, so the list still shows the
     * action row instead of failing.
     */
    private int getGroupCount() {
        return dataSource == null || dataSource.getItems() == null ? 0 : dataSource.getItems().size();
    }

    @Override
    public int getCount() {
        // One count row before each group plus the trailing action row; for example, 3 groups give
        // 7 rows and 0 groups give just the action row.
        return getGroupCount() * 2 + 1;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;

        switch (getItemViewType(position)) {
            case VIEW_TYPE_GROUP:
                // An odd position p maps to item (p - 1) / 2, so position 1 is item 0 and position
                // 3 is item 1.
                object = dataSource.getItems().get((position - 1) / 2);
                break;

            case VIEW_TYPE_COUNT:
                // An even position p yields groupCount - p / 2; with 3 groups, positions 0, 2 and
                // 4 give 3, 2 and 1.
                object = getGroupCount() - position / 2;
                break;

            // The action row has no backing data, so getItem returns null for it.
            case VIEW_TYPE_ACTION:

                break;

            default:

                break;
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {

        // Must match the three VIEW_TYPE constants, which lie in 0..2 as the list view requires
        // for recycling views by type.
        return 3;
    }

    private static final int VIEW_TYPE_GROUP = 0;
    private static final int VIEW_TYPE_COUNT = 1;
    private static final int VIEW_TYPE_ACTION = 2;

    @Override
    public int getItemViewType(int position) {
        // The action check must come first: the last position, 2n, is even and would otherwise be
        // treated as a count row.
        if (position == getGroupCount() * 2) {
            return VIEW_TYPE_ACTION;
        } else if (position % 2 == 0) {

            return VIEW_TYPE_COUNT;
        } else {

            return VIEW_TYPE_GROUP;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_ACTION: {

                if (convertView == null) {
                    // The action row has no per-position content, so a recycled view is returned
                    // as is.
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_home_page_more_cls_item, parent, false);
                }
                break;
            }

            case VIEW_TYPE_COUNT: {

                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_package_detail_title, parent, false);
                    // The tag holds the summary TextView itself rather than a holder object, and
                    // it is read back a few lines below on every bind.
                    convertView.setTag(convertView.findViewById(R.id.title_summary));
                }

                // Unboxes the Integer that getItem returns for count rows.
                int number = (Integer) getItem(position);
                TextView titleSummary = (TextView) convertView.getTag();
                titleSummary.setText(context.getString(R.string.group_count, number));

                break;
            }

            case VIEW_TYPE_GROUP: {
                GroupViewHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.package_list_group_item, null);
                    holder = new GroupViewHolder(this);
                    convertView.setTag(holder);

                    holder.title = ((TextView) convertView.findViewById(R.id.title));
                    holder.subtitle = ((TextView) convertView.findViewById(R.id.subtitle));

                    holder.cover1 = ((ImageView) convertView.findViewById(R.id.cover1));
                    // Listeners are attached only when the view is created; a recycled card keeps
                    // them, and only the tags change on each bind.
                    holder.cover1.setOnClickListener(clickListener);
                    holder.name1 = (TextView) convertView.findViewById(R.id.name1);
                    holder.name1.setOnClickListener(clickListener);

                    holder.cover2 = ((ImageView) convertView.findViewById(R.id.cover2));
                    holder.cover2.setOnClickListener(clickListener);
                    holder.name2 = (TextView) convertView.findViewById(R.id.name2);
                    holder.name2.setOnClickListener(clickListener);

                    holder.cover3 = ((ImageView) convertView.findViewById(R.id.cover3));
                    holder.cover3.setOnClickListener(clickListener);
                    holder.name3 = (TextView) convertView.findViewById(R.id.name3);
                    holder.name3.setOnClickListener(clickListener);

                    // entry1 is the whole card, whose id cls_group_item makes the listener open
                    // the class detail screen.
                    holder.entry1 = convertView.findViewById(R.id.cls_group_item);
                    holder.cover1Container = convertView.findViewById(R.id.cover1_container);
                    holder.cover2Container = convertView.findViewById(R.id.cover2_container);
                    holder.cover3Container = convertView.findViewById(R.id.cover3_container);

                    holder.entry1.setOnClickListener(clickListener);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }

                Topic topic = (Topic) getItem(position);

                holder.title.setText(topic.getTitle());
                holder.subtitle.setText(topic.getSubtitle());

                List<HePackageDao.PackageInfo> coverList = topic.getCoverItems();

                // The tag is reset on every bind, so a recycled card opens the topic it currently
                // shows.
                holder.entry1.setTag(topic);

                // coverList must hold at least three entries, because indexes 0 to 2 are read
                // unconditionally.
                HePackageDao.PackageInfo info1 = coverList.get(0);
                // A slot with an empty cover is made INVISIBLE rather than GONE, so it keeps its
                // space and the other covers stay in place.
                if(TextUtils.isEmpty(info1.cover)){
                    holder.cover1Container.setVisibility(View.INVISIBLE);
                }else{
                    holder.cover1Container.setVisibility(View.VISIBLE);
                    holder.cover1.setTag(topic);
                    holder.name1.setTag(topic);
                    // The image URL is the CDN base path followed by the stored cover file name.
                    imageLoader.display(holder.cover1, "http://pic.cdn.example/" + info1.cover, DisplayOptions.create(resources));
                    holder.name1.setText(info1.name);
                }

                HePackageDao.PackageInfo info2 = coverList.get(1);
                if(TextUtils.isEmpty(info2.cover)){
                    holder.cover2Container.setVisibility(View.INVISIBLE);
                }else{
                    holder.cover2Container.setVisibility(View.VISIBLE);
                    holder.cover2.setTag(topic);
                    holder.name2.setTag(topic);
                    imageLoader.display(holder.cover2, "http://pic.cdn.example/" + info2.cover, DisplayOptions.create(resources));
                    holder.name2.setText(info2.name);
                }

                HePackageDao.PackageInfo info3 = coverList.get(2);
                if(TextUtils.isEmpty(info3.cover)){
                    holder.cover3Container.setVisibility(View.INVISIBLE);
                }else{
                    holder.cover3Container.setVisibility(View.VISIBLE);
                    holder.cover3.setTag(topic);
                    holder.name3.setTag(topic);
                    imageLoader.display(holder.cover3, "http://pic.cdn.example/" + info3.cover, DisplayOptions.create(resources));
                    holder.name3.setText(info3.name);
                }
                break;
            }

            default: {
                break;
            }

        }

        return convertView;
    }

    /**
     * A single listener instance is shared by every card's clickable views; it tells them apart by
     * view id.
     */
    private View.OnClickListener clickListener = new GroupClickListener(this);
}

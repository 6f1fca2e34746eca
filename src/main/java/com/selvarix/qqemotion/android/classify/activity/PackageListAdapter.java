package com.selvarix.qqemotion.android.classify.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.util.DisplayOptions;

import net.tsz.afinal.FinalBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Row 0 holds the tags (the first entry is "all"), then one row per shown package. A package row
 * opens the viewer on the shown packages.
 */
class PackageListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private static final int VIEW_TYPE_TAGS = 0;
    private static final int VIEW_TYPE_PACKAGE = 1;

    final TagsPackageListActivity activity;

    /**
     * The TextViews of the tags row, in order, the "all" entry first.
     */
    final List tagViews = new ArrayList();

    private final FinalBitmap imageLoader;
    private final View.OnClickListener tagClickListener = new TagClickListener(this);

    PackageListAdapter(TagsPackageListActivity activity) {
        this.activity = activity;
        this.imageLoader = FinalBitmap.create(activity);
    }

    @Override
    public int getCount() {
        return 1 + activity.packages.size();
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : activity.packages.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_TAGS : VIEW_TYPE_PACKAGE;
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.tags_package_list_tags, parent, false);
            }
            final ViewGroup container = (ViewGroup) convertView.findViewById(R.id.tags_container);
            // Rebuilt only when the tags changed, so a chosen tag keeps its highlight.
            if (tagViews.size() != activity.tags.size() + 1 || container.getChildCount() != tagViews.size()) {
                buildTags(container);
            }
            return convertView;
        }

        PackageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.tags_package_list_item, parent, false);
            holder = new PackageViewHolder(this);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.cover);
            holder.badgeImage = (ImageView) convertView.findViewById(R.id.badge);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.arrow);
            holder.tagText = (TextView) convertView.findViewById(R.id.package_tags);
            holder.descText = (TextView) convertView.findViewById(R.id.desc);
            holder.countText = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (PackageViewHolder) convertView.getTag();
        }

        final HePackageDao.PackageInfo info = (HePackageDao.PackageInfo) getItem(position);
        imageLoader.display(holder.coverImage, info.getThumbCover(), DisplayOptions.create(activity.getResources()));
        holder.nameText.setText(info.name);
        holder.badgeImage.setImageResource(info.animation ? R.drawable.ic_package_animated : R.drawable.ic_package_static);
        holder.arrowImage.setImageResource(info.animation ? R.drawable.ic_next_animated : R.drawable.ic_next_static);
        final StringBuilder tagsText = new StringBuilder();
        if (info.tags != null) {
            for (Object tag : info.tags) {
                tagsText.append(tag).append("  ");
            }
        }
        holder.tagText.setText(tagsText.toString().trim());
        holder.descText.setText(info.desc);
        holder.countText.setText(info.getWatchCountStr());
        return convertView;
    }

    private void buildTags(ViewGroup container) {
        container.removeAllViews();
        tagViews.clear();
        final List<String> texts = new ArrayList<String>();
        texts.add(activity.getString(R.string.tags_all));
        texts.addAll(activity.tags);
        for (String text : texts) {
            final TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.tags_package_list_tag, container, false);
            tagView.setText(text);
            tagView.setOnClickListener(tagClickListener);
            container.addView(tagView);
            tagViews.add(tagView);
        }
        // Marks the entry the list is filtered by, in TagClickListener's colours; the layout's
        // colours are the unmarked ones.
        final TextView selected = (TextView) tagViews.get(Math.max(0, activity.tags.indexOf(activity.currentTag) + 1));
        selected.setTextColor(Color.rgb(0xf8, 0xf7, 0xf7));
        selected.setBackgroundColor(Color.rgb(0xe6, 0x29, 0x3d));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the tags row, so package i sits at position i + 1.
        final int[] ids = new int[activity.packages.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((HePackageDao.PackageInfo) activity.packages.get(i)).aid;
        }
        PackageEmotionActivity.startWithIds(activity, ids, position - 1);
    }
}

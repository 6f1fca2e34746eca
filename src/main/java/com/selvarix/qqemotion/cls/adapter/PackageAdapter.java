/*
 * Lays out one class's packages as a list: a summary header at position 0, an optional class title
 * row when the title is non-blank, one card per package, and a final download action row.
 * getCount, getItemViewType, getPackage and onItemClick all rely on the same offset between list
 * position and package index: 1, or 2 when the title row is present. Only package cards are
 * enabled; tapping one opens the emotion viewer with every package aid. The action button starts a
 * background download for each package in turn.
 */
package com.selvarix.qqemotion.cls.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;
import com.selvarix.qqemotion.cls.model.ClsInfo;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.util.DisplayOptions;

import net.tsz.afinal.FinalBitmap;

public class PackageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final static int VIEW_TYPE_HEADER = 0;
    private final static int VIEW_TYPE_CLS_TITLE = 1;
    private final static int VIEW_TYPE_PACKAGE = 2;
    private final static int VIEW_TYPE_ACTION = 3;

    final Context context;
    private final FinalBitmap imageLoader;
    private final Resources resources;

    private ClsInfo dataSource;


    public PackageAdapter(Context context, ClsInfo clsInfo) {
        this.context = context;
        this.imageLoader = FinalBitmap.create(context);
        this.resources = context.getResources();
        this.dataSource = clsInfo;
    }

    /**
     * dataSource must be non-null. A null, empty or whitespace-only title means no class title
     * row.
     */
    private boolean hasHeader() {
        String title = dataSource.getTitle();
        return title != null && title.trim().length() > 0;
    }

    public HePackageDao.PackageInfo getPackage(int position) {
        if (getItemViewType(position) != VIEW_TYPE_PACKAGE) {
            return null;
        }

        // The offset skips the header and, when present, the title row; with a title, position 3
        // maps to package 1.
        int offset = 1;
        if (hasHeader()) {
            offset = 2;
        }

        return dataSource.getPackage(position - offset);
    }

    @Override
    public int getCount() {
        int count = 0;
        // A class with no packages yields zero rows, so neither the header nor the action row is
        // shown.
        int packagesCount = dataSource.getPackageCount();
        if (packagesCount != 0) {
            // Packages plus the header, then the optional title row, then the action row; for
            // example, 4 packages with a title give 7 rows.
            count = packagesCount + 1;
            if (hasHeader()) {
                // 包含标题
                count += 1;
            }
            count += 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getPackage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        // Position 0 is always the header whenever the list has rows.
        if (position == 0) {
            itemViewType = VIEW_TYPE_HEADER;
        } else if (position == getCount() - 1) {
            itemViewType = VIEW_TYPE_ACTION;
        } else {
            if (hasHeader()) {
                if (position == 1) {
                    itemViewType = VIEW_TYPE_CLS_TITLE;
                } else {
                    itemViewType = VIEW_TYPE_PACKAGE;
                }
            } else {
                itemViewType = VIEW_TYPE_PACKAGE;
            }
        }

        return itemViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                // The summary text is set only when the view is first inflated; a reused header
                // view is returned unchanged.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_package_detail_title, parent, false);
                    TextView titleSummary = (TextView) convertView.findViewById(R.id.title_summary);
                    titleSummary.setText(dataSource.buildSummary(context));
                }
                break;

            case VIEW_TYPE_CLS_TITLE: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_package_detail_cls_title, parent, false);
                    String title = dataSource.getTitle();
                    TextView titleView = (TextView) convertView.findViewById(R.id.subtitle);
                    titleView.setText(title);
                }

                break;
            }

            case VIEW_TYPE_ACTION: {

                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.package_detail_action_item, parent, false);
                    Button view = (Button) convertView.findViewById(R.id.dowload);
                    // The click handler is attached once, at inflation, and reads dataSource when
                    // clicked, so it covers the packages present at that moment.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Downloads every package of the class in the background.
                            for (int i = 0; i < dataSource.getPackageCount(); i++) {
                                EmotionDownloadService.startBackgroundDownload(context, dataSource.getPackage(i).aid);
                            }
                        }
                    });
                }

                break;
            }

            case VIEW_TYPE_PACKAGE: {
                PackageViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_package_card_item, parent, false);
                    holder = new PackageViewHolder(this);
                    holder.cover = (ImageView) convertView.findViewById(R.id.cover);
                    holder.name = (TextView) convertView.findViewById(R.id.name);

                    holder.typeIconLeft = (ImageView) convertView.findViewById(R.id.type_icon_left);
                    holder.typeIconRight = (ImageView) convertView.findViewById(R.id.type_icon_right);
                    holder.typeLabel = (TextView) convertView.findViewById(R.id.type_name);
                    holder.countLabel = (TextView) convertView.findViewById(R.id.count);
                    holder.watchCount = (TextView) convertView.findViewById(R.id.watch_count);

                    convertView.setTag(holder);

                } else {
                    holder = (PackageViewHolder) convertView.getTag();
                }

                HePackageDao.PackageInfo info = getPackage(position);
                // The thumbnail URL comes from the package itself, unlike the cover URLs in
                // GroupAdapter, which are built from a base path.
                imageLoader.display(holder.cover, info.getThumbCover(), DisplayOptions.create(resources));
                holder.name.setText(info.name);

                // The animation flag picks the animated or static icon pair and the matching
                // label, meaning animated or static.
                if (info.animation) {
                    holder.typeIconLeft.setImageResource(R.drawable.ic_package_animated);
                    holder.typeIconRight.setImageResource(R.drawable.ic_next_animated);
                    holder.typeLabel.setText("动态");
                } else {
                    holder.typeIconLeft.setImageResource(R.drawable.ic_package_static);
                    holder.typeIconRight.setImageResource(R.drawable.ic_next_static);
                    holder.typeLabel.setText("静态");
                }
                // The emotion count is followed by a unit character.
                holder.countLabel.setText(info.emotionNum + "图");

                holder.watchCount.setText(info.getWatchCountStr());

                break;
            }

            default: {
                break;
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Covers the four VIEW_TYPE constants, 0 to 3.
        return 4;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabling every other row type means onItemClick only ever receives package positions.
        return getItemViewType(position) == VIEW_TYPE_PACKAGE;
    }


    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Uses the same offset as getPackage; without a title, position 2 becomes package index 1.
        int offset = 1;
        if (hasHeader()) {
            offset = 2;
        }
        int index = position - offset;

        // All aids are collected in package order, so the viewer can page through the whole class
        // starting at the tapped index.
        int[] ids = new int[dataSource.getPackageCount()];
        for(int i = 0;i < ids.length;i++){
            ids[i] = dataSource.getPackage(i).aid;
        }

        PackageEmotionActivity.startWithIds(context, ids, index);
    }
}

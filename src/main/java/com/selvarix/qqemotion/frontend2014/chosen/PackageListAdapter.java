/*
 * Feeds the chosen list with a banner row, header rows, optional top single-package rows, and then
 * the fragment's items. Each item is either a three-column topic row (PackageRow) or a single
 * package (PackageItem). getItemViewType maps positions to four view types, and getItem and
 * getView apply the same offsets to topItems and items. Each row type recycles its convertView
 * through a holder kept in the view's tag. Covers load through the fragment's finalBitmap, and
 * fragment.loading decides whether top single rows fade out or show their image at once.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.db.dao.HePackageDao.PackageInfo;
import com.selvarix.qqemotion.frontend2_0.animation.AnimationType;
import com.selvarix.qqemotion.frontend2_0.animation.AnimatorStarter;
import com.selvarix.qqemotion.util.DisplayOptions;

import java.util.List;

/**
 * 首页精选表情包列表的 Listview adapter
 */
class PackageListAdapter extends BaseAdapter
{
    private Context context;

    final ChosenFragment fragment;

    public PackageListAdapter(ChosenFragment fragment, Context context)
    {
        super();
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * Counts the rows taken by the top section: one header plus one row per top item, or zero when
     * there are none. For example, 3 top items give 4 rows.
     */
    private int packageRowCount(){
        return hasPackages() ? fragment.topItems.size() + 1 : 0;
    }

    /**
     * Types a position measured from the banner row. 0 is the banner, 1 is the chosen header, and
     * from 2 on each position maps to items[position - 2], typed by whether that entry is a
     * PackageRow. Callers pass positions already shifted past the top section.
     */
    private int rowTypeAt(int position){
        if (position == 0) {
            return IMAGE;
        } else if (position == 1) {
            return TITLE;
        } else {
            if (fragment.items.get(position - 2) instanceof PackageRow) {
                return PACKAGE;
            } else {
                return SINGLE;
            }
        }
    }

    /**
     * While fragment.loading is set, fades imageFrame out over 500 ms, after which
     * FadeAnimatorListener swaps the frames. Otherwise it hides infoFrame and shows imageFrame at
     * once with a zero-length fade-in.
     */
    private void animateSingleItem(SingleItemViewHolder holder) {
        if (fragment.loading) {
            AnimatorStarter.builder(AnimationType.FadeOut)
                    .duration(500L)
                    .interpolator(new AccelerateDecelerateInterpolator())
                    .listener(new FadeAnimatorListener(this, holder))
                    .start(holder.imageFrame);
        } else {
            holder.infoFrame.setVisibility(View.GONE);
            holder.imageFrame.setVisibility(View.VISIBLE);
            AnimatorStarter.builder(AnimationType.FadeIn)
                    .duration(0L)
                    .interpolator(new AccelerateDecelerateInterpolator())
                    .start(holder.imageFrame);
        }
    }

    /**
     * Puts a single row into the info-visible state, the same end state the fade-out reaches. This
     * way a holder reused from an animated top row shows no leftover image frame.
     */
    private void resetSingleItem(SingleItemViewHolder holder) {
        holder.infoFrame.setVisibility(View.VISIBLE);
        holder.imageFrame.setVisibility(View.GONE);
    }

    /**
     * True only when topItems is non-null and non-empty. It switches both the row count and the
     * position mapping.
     */
    private boolean hasPackages(){
        return fragment.topItems != null && fragment.topItems.size() != 0;
    }

    @Override
    public int getCount()
    {
        // Counts one banner row, the top section, one chosen header, then the items. For example,
        // 3 top items and 10 items give 1 + 4 + 1 + 10 = 16 rows, and with no top items the count
        // is 12.
        return 1 + packageRowCount() + 1 + (fragment.items == null ? 0 : fragment.items.size());
    }

    @Override
    public Object getItem(int i)
    {
        Object item = null;
        // Banner and header rows leave item null because they carry no data.
        switch (getItemViewType(i))
        {
            case IMAGE:
            case TITLE:
                break;

            case SINGLE:
                // A SINGLE position below packageRowCount is a top row. Position 1 holds the first
                // top item, hence the index i - 1.
                if (i < packageRowCount())
                {
                    item = fragment.topItems.get(i - 1);
                    break;
                }
                // Past the top section, the banner and the chosen header come first, so items
                // start at packageRowCount + 2. With 3 top items, position 6 maps to items[0].
                int singlePosition = i - packageRowCount() - 2;
                item = fragment.items.get(singlePosition);
                break;

            case PACKAGE:
                int packagePosition = i - packageRowCount() - 2;
                item = fragment.items.get(packagePosition);
                break;
            default:
                // Not reached, since getItemViewType only returns the four constants above.
                item = -1;
        }

        return item;
    }

    @Override
    public long getItemId(int i)
    {
        return (long) i;
    }

    @Override
    public int getItemViewType(int i)
    {
        // With a top section, position 0 is its header and positions 1 to topItems.size() are its
        // single rows. Later positions are shifted by packageRowCount so that rowTypeAt sees the
        // banner at 0. With 3 top items the types are: 0 TITLE, 1 to 3 SINGLE, 4 IMAGE, 5 TITLE,
        // and 6 onward the items.
        if (hasPackages()) {
            int packageRowCount = packageRowCount();
            if (i < packageRowCount) {
                return i == 0 ? TITLE : SINGLE;
            } else {
                return rowTypeAt(i - packageRowCount);
            }
        } else {
            return rowTypeAt(i);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SingleItemViewHolder singleItemViewHolder;
        ThreeColumnViewHolder threeColumnViewHolder;
        int rowType = getItemViewType(position);
        switch (rowType) {
            case IMAGE:
                // Ignores convertView and returns the view provided by the fragment's helper.
                convertView = fragment.itemAdapterHelper.getRootView();
                break;
            case TITLE:
                // Header rows.
                TextView title;
                // The header TextView is kept as the tag, so recycled header views skip the
                // lookup.
                if (convertView == null){
                    convertView = LayoutInflater.from(context)
                            .inflate(R.layout.heads, parent, false);
                    convertView.setPadding(0, fragment.getResources().getDimensionPixelOffset(R.dimen.default_image_margin),
                            0, fragment.getResources().getDimensionPixelOffset(R.dimen.default_separator_height));
                    title = (TextView)convertView.findViewById(R.id.heads);
                    convertView.setTag(title);
                } else {
                    title = (TextView) convertView.getTag();
                }
                // Position 0 is a header only when a top section exists, so it gets the recommend
                // title. The header after the banner gets the chosen title.
                if (position == 0){
                    title.setText(fragment.getResources().getString(R.string.host_recommend));
                } else {
                    title.setText(fragment.getResources().getString(R.string.bottom_tab_chosen));
                }
                break;
            case PACKAGE:
                // All covers, names and the whole-row overlay share the fragment's click listener.
                // Each gets the PackageRow as its tag below, so the listener can read the row from
                // whichever view was tapped.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.chosen_item, null);
                    threeColumnViewHolder = new ThreeColumnViewHolder(this);
                    convertView.setTag(threeColumnViewHolder);
                    threeColumnViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                    threeColumnViewHolder.subtitle = (TextView) convertView.findViewById(R.id.subTitle);

                    threeColumnViewHolder.leftCover = (ImageView) convertView.findViewById(R.id.leftCover);
                    threeColumnViewHolder.leftCover.setOnClickListener(fragment.clickListener);

                    threeColumnViewHolder.leftName = (TextView) convertView.findViewById(R.id.leftName);
                    threeColumnViewHolder.leftName.setOnClickListener(fragment.clickListener);

                    threeColumnViewHolder.middleCover = (ImageView) convertView.findViewById(R.id.middleCover);
                    threeColumnViewHolder.middleCover.setOnClickListener(fragment.clickListener);

                    threeColumnViewHolder.middleName = (TextView) convertView.findViewById(R.id.middleName);
                    threeColumnViewHolder.middleName.setOnClickListener(fragment.clickListener);

                    threeColumnViewHolder.rightCover = (ImageView) convertView.findViewById(R.id.rightCover);
                    threeColumnViewHolder.rightCover.setOnClickListener(fragment.clickListener);

                    threeColumnViewHolder.rightName = (TextView) convertView.findViewById(R.id.rightName);
                    threeColumnViewHolder.rightName.setOnClickListener(fragment.clickListener);

                    threeColumnViewHolder.rowOverlay = convertView.findViewById(R.id.rowOverlay);

                    threeColumnViewHolder.leftPanel = convertView.findViewById(R.id.leftPanel);
                    threeColumnViewHolder.middlePanel = convertView.findViewById(R.id.middlePanel);
                    threeColumnViewHolder.rightPanel = convertView.findViewById(R.id.rightPanel);
                    threeColumnViewHolder.rowOverlay.setOnClickListener(fragment.clickListener);
                } else {
                    threeColumnViewHolder = (ThreeColumnViewHolder)convertView.getTag();
                }
                // Binding runs for both fresh and recycled views, so each field and visibility is
                // set again for every row.
                PackageRow row = (PackageRow) getItem(position);
                threeColumnViewHolder.title.setText(row.group.getTitle());
                threeColumnViewHolder.subtitle.setText(row.group.getSubtitle());

                // Exactly three cover entries are read, so getCoverItems must return at least
                // three, or get throws.
                List<PackageInfo> items = row.group.getCoverItems();
              /*
                添加整个背景点击的事件
                 */
                threeColumnViewHolder.rowOverlay.setTag(row);
                PackageInfo l = items.get(0);
                // An empty cover hides the panel with INVISIBLE rather than GONE, so the other
                // columns keep their places. Its tags and text are left as they were.
                if (TextUtils.isEmpty(l.cover)) {
                    threeColumnViewHolder.leftPanel.setVisibility(View.INVISIBLE);
                } else {
                    threeColumnViewHolder.leftPanel.setVisibility(View.VISIBLE);
                    threeColumnViewHolder.leftCover.setTag(row);
                    threeColumnViewHolder.leftName.setTag(row);
                    fragment.finalBitmap.display(threeColumnViewHolder.leftCover, "http://pic.cdn.example/" + l.cover, DisplayOptions.create(fragment.getResources()));
                    threeColumnViewHolder.leftName.setText(l.name);
                }
                PackageInfo m = items.get(1);
                if (TextUtils.isEmpty(m.cover)) {
                    threeColumnViewHolder.middlePanel.setVisibility(View.INVISIBLE);
                } else {
                    threeColumnViewHolder.middlePanel.setVisibility(View.VISIBLE);
                    threeColumnViewHolder.middleCover.setTag(row);
                    threeColumnViewHolder.middleName.setTag(row);
                    fragment.finalBitmap.display(threeColumnViewHolder.middleCover, "http://pic.cdn.example/" + m.cover, DisplayOptions.create(fragment.getResources()));
                    threeColumnViewHolder.middleName.setText(m.name);
                }
                PackageInfo r = items.get(2);
                if (TextUtils.isEmpty(r.cover)) {
                    threeColumnViewHolder.rightPanel.setVisibility(View.INVISIBLE);
                } else {
                    threeColumnViewHolder.rightPanel.setVisibility(View.VISIBLE);
                    threeColumnViewHolder.rightCover.setTag(row);
                    threeColumnViewHolder.rightName.setTag(row);
                    fragment.finalBitmap.display(threeColumnViewHolder.rightCover, "http://pic.cdn.example/" + r.cover, DisplayOptions.create(fragment.getResources()));
                    threeColumnViewHolder.rightName.setText(r.name);
                }

                break;

            case SINGLE:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.chosen_host_recommend, (ViewGroup) fragment.listView.getRefreshableView(), false);
                    singleItemViewHolder = new SingleItemViewHolder(this);
                    convertView.setTag(singleItemViewHolder);
                    singleItemViewHolder.cover = (ImageView) convertView.findViewById(R.id.top_image);
                    singleItemViewHolder.name = (TextView) convertView.findViewById(R.id.top_text);
                    singleItemViewHolder.description = (TextView) convertView.findViewById(R.id.tap_tag);
                    singleItemViewHolder.imageFrame = (FrameLayout) convertView.findViewById(R.id.fl_image);
                    singleItemViewHolder.infoFrame = (FrameLayout) convertView.findViewById(R.id.fl_info);
                } else {
                    singleItemViewHolder = (SingleItemViewHolder) convertView.getTag();
                }
                // Only positions 1 to 3 with a top section get the animation. Every other single
                // row is reset so that a recycled holder loses the animated state.
                if (hasPackages() && (position == 1 || position == 2 || position == 3)) {
                    animateSingleItem(singleItemViewHolder);
                } else {
                    resetSingleItem(singleItemViewHolder);
                }
                // getItem resolves both top rows and item rows to a PackageItem here. The image
                // URL comes from getThumbCover rather than from the prefix used for topic covers.
                PackageItem hePackage = (PackageItem) getItem(position);
                singleItemViewHolder.name.setText(hePackage.packageInfo.name);
                singleItemViewHolder.description.setText(hePackage.packageInfo.desc);
                fragment.finalBitmap.display(singleItemViewHolder.cover, hePackage.packageInfo.getThumbCover(), DisplayOptions.create(fragment.getResources()));
                break;

            default:
                break;
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must match the four constants below, because each view type must be below this count for
        // recycling.
        return 4;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Banner and topic rows are disabled, so the list's own item click ignores them while
        // their child views handle taps. Headers and single rows stay enabled.
        if (getItemViewType(position) == PACKAGE)
            return false;
        else
            return getItemViewType(position) != IMAGE;
    }

    /**
     * Row types double as view-type indexes, so they must stay within 0 to getViewTypeCount() - 1.
     */
    private static final int IMAGE = 0;
    private static final int SINGLE = 1;
    private static final int TITLE = 2;
    private static final int PACKAGE = 3;
}

/*
 * Feeds the rank list. Position 0 is a header row showing today's date, and each later position p
 * shows the fragment's package at index p − 1, so every index is shifted by one against
 * fragment.packages. The adapter reads packages, listView and imageLoader straight from the owning
 * fragment, so the fragment must load packages before the list asks for rows. Rows 1 to 3 get
 * their own medal icon and badge, and every later row shares one icon and one badge.
 */
package com.selvarix.qqemotion.android.rank.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.db.dao.HePackageDao.PackageInfo;
import com.selvarix.qqemotion.util.DisplayOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class RankAdapter extends BaseAdapter {

    final RankFragment fragment;
    /**
     * Indexed by position − 1 for positions 1 to 3, so both arrays must keep exactly three entries
     * in the same order.
     */
    private int[] topIcons = new int[]{R.drawable.rank_top1,
            R.drawable.rank_top2, R.drawable.rank_top3};
    private int[] topIconsSelected = new int[]{
            R.drawable.rank_top1_bg, R.drawable.rank_top2_bg,
            R.drawable.rank_top3_bg};
    /**
     * The spaces around the dashes are part of the pattern, so the header shows year - month - day
     * with two-digit month and day.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy - MM - dd", Locale.getDefault());

    RankAdapter(RankFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns null for the header at position 0; otherwise maps list position p to packages index
     * p − 1, so position 1 yields the first package.
     */
    public PackageInfo getPackage(int position) {
        if (position == 0) {
            return null;
        } else {
            return (PackageInfo) fragment.packages.get(position - 1);
        }
    }

    @Override
    public int getCount() {
        // One extra row for the header, so an empty package list still gives a count of 1.
        return fragment.packages.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return getPackage(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep header and package rows from being recycled into each other;
        // getViewTypeCount must stay equal to the number of values returned here.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Marks the header as not clickable, so it is not treated as a selectable item even though
        // getItem returns null for it.
        return position != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        switch (type) {
            case 0:
                if (convertView == null) {
                    convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.rank_item_top,
                            (ViewGroup) fragment.listView.getRefreshableView(), false);
                    // The tag holds the date TextView itself rather than a holder, since the
                    // header has only that one view to refresh.
                    convertView.setTag(convertView.findViewById(R.id.textView));
                }
                TextView timeTextView = (TextView) convertView.getTag();
                // Set on every bind, not only on inflation, so a recycled header shows the current
                // date.
                timeTextView.setText(dateFormat.format(new Date()));

                break;

            case 1:
                RankViewHolder rankViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(fragment.getActivity())
                            .inflate(R.layout.rank_item,
                                    parent, false);
                    rankViewHolder = new RankViewHolder(this);
                    rankViewHolder.cover = (ImageView) convertView
                            .findViewById(R.id.img);
                    rankViewHolder.nameView = (TextView) convertView
                            .findViewById(R.id.pkgname);
                    rankViewHolder.rankIcon = (ImageView) convertView
                            .findViewById(R.id.number_background);
                    rankViewHolder.rankBadge = (ImageView) convertView
                            .findViewById(R.id.rank_badge);
                    rankViewHolder.rankNumber = (TextView) convertView
                            .findViewById(R.id.number);
                    rankViewHolder.emotionCount = (TextView) convertView
                            .findViewById(R.id.expression_count);
                    rankViewHolder.watchCount = (TextView) convertView
                            .findViewById(R.id.watch_count);

                    convertView.setTag(rankViewHolder);
                } else {
                    rankViewHolder = (RankViewHolder) convertView.getTag();
                }
                PackageInfo packageInfo = getPackage(position);
                // Loads the thumbnail through the fragment's shared FinalBitmap, which
                // RankScrollListener pauses during flings.
                fragment.imageLoader.display(rankViewHolder.cover, packageInfo.getThumbCover(),
                        DisplayOptions.create(fragment.getResources()));
                rankViewHolder.nameView.setText(packageInfo.name);

                // Positions 1 to 3 are the top three; position 1 picks topIcons[0]. Both branches
                // set the icon, badge and number, because a recycled row still carries the images
                // of the row it showed before.
                if (position < 4) {
                    rankViewHolder.rankIcon.setImageResource(topIcons[position - 1]);
                    rankViewHolder.rankBadge.setImageResource(topIconsSelected[position
                            - 1]);
                    rankViewHolder.rankNumber.setText("No." + position);
                } else {
                    rankViewHolder.rankIcon.setImageResource(R.drawable.rank_icon);
                    rankViewHolder.rankBadge.setImageResource(R.drawable.rank_badge);
                    rankViewHolder.rankNumber.setText("No." + position);
                }

                rankViewHolder.emotionCount.setText(packageInfo.emotionNum + "图");

                rankViewHolder.watchCount.setText(packageInfo.getWatchCountStr());

                break;
        }

        return convertView;
    }

}

/*
 * Feeds ClassifyFragment's list with four row types built from the fragment's classifyData: a
 * header (type 3), section titles (type 0), one row per classify entry (type 1), and rows
 * delegated to ClassifyRowAdapter (type 2). Positions run as header at 0, first title at 1,
 * classify rows from 2, a second title at 2 + classify count, then the delegated rows. Only
 * classify rows are enabled for item clicks; the header and the titles use their own click
 * listeners.
 */
package com.selvarix.qqemotion.android.classify.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.classify.db.ClassifyDao;
import com.selvarix.qqemotion.cls.activities.ClsListActivity;
import com.selvarix.qqemotion.util.DisplayOptions;

import java.util.List;

class ClassifyAdapter extends BaseAdapter {

    final ClassifyFragment owner;

    private ClassifyRowAdapter holderFactory = new ClassifyRowAdapter(this);

    ClassifyAdapter(ClassifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // Gives 0 with no data, and 1 (header only) when both lists are empty. Otherwise it adds 3
        // fixed rows, for example 5 classify entries with the delegate reporting 4 rows gives 12.
        int total = 0;
        if (owner.classifyData != null) {
            //分类列表
            final List classifyList =
                    owner.classifyData.getClassifyList();
            final int classifyListSize = classifyList == null ? 0 : classifyList.size();
            final List normalList =
                    owner.classifyData.getNormalList();
            final int normalListSize = normalList == null ? 0 : normalList.size();
            //如果classifyList和normalList都为空
            if (classifyListSize == 0 && normalListSize == 0)
                total = 1;
            else
                total = 3 + classifyListSize + holderFactory.getCount();
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        // Only classify rows return an object; header, title and delegated rows give null.
        switch (getItemViewType(position)) {
            case 0:
                break;
            case 1:
                // toPackageIndex subtracts 2, so position 2 maps to classify entry 0.
                item = owner.classifyData.getClassifyList()
                        .get(owner.toPackageIndex(position));
                break;
            case 2:
                break;
            case 3:
                break;
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Expects classifyData and its classify list to be present. With 5 entries: 0 is the
        // header, 1 and 7 are titles, 2 to 6 are classify rows, and 8 onward are delegated.
        int type;
        final List classifyList =
                owner.classifyData.getClassifyList();
        if (position == 0)
            type = 3;
        else if (position == 1 || position == 2 + classifyList.size())
            type = 0;
        else if (position > 1 && position < 2 + classifyList.size())
            type = 1;
        else
            type = 2;
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the type values 0 to 3 returned above, so the list recycles views within each
        // type.
        return 4;
    }

    @Override
    public boolean isEnabled(int position) {
        return 1 == getItemViewType(position);
    }

    /**
     * Expects clicked views to carry a ClassifyItemTag.
     */
    View.OnClickListener headerClickListener = new ClassifyClickListener(this);

    /**
     * "更多" of the recommended topics title opens the special groups list.
     */
    View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            owner.startActivity(ClsListActivity.createIntent(owner.getActivity()));
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassifyViewHolder holder;
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    convertView = LayoutInflater.from(owner.getActivity())
                            .inflate(R.layout.item_classify_normal_title, parent, false);
                    // The title TextView is kept as the row tag, so a reused row skips the lookup.
                    convertView.setTag(convertView.findViewById(R.id.group_title));
                }
                TextView titleText = (TextView) convertView.getTag();
                // Title rows are recycled between positions 1 and the second title, so the more
                // link's visibility is set in both branches.
                if (position == 1) {
                    titleText.setText("\u5168\u90e8\u5206\u7c7b");
                    convertView.findViewById(R.id.more).setVisibility(View.GONE);
                } else {
                    titleText.setText("\u63a8\u8350\u4e13\u9898");
                    convertView.findViewById(R.id.more).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.more).setOnClickListener(moreClickListener);
                }
                break;
            case 1:
                if (convertView == null) {
                    convertView = LayoutInflater.from(owner.getActivity())
                            .inflate(R.layout.item_classify_normal, parent, false);
                    holder = new ClassifyViewHolder(this);
                    int index = 0;
                    // Fills the six cover slots in coverIds order.
                    for (int id : coverIds)
                        holder.coverViews[index++] = (ImageView)
                                convertView.findViewById(id);
                    holder.titleView = (TextView) convertView.findViewById(R.id.classify_name);
                    holder.tagsView = (TextView) convertView.findViewById(R.id.classify_tags);
                    convertView.setTag(holder);
                } else {
                    holder = (ClassifyViewHolder) convertView.getTag();
                }
                //设置图片和文字
                ClassifyDao.EmotionClassifyInfo item =
                        (ClassifyDao.EmotionClassifyInfo) getItem(position);
                holder.titleView.setText(item.name);
                holder.tagsView.setText(item.getTagsText());
                // Covers with a null or empty URL become INVISIBLE, so the remaining covers keep
                // their slots.
                for (int i = 0; i < coverIds.length; ++i) {
                    final String imageUrl = item.getCoverUrlStr(i);
                    if (imageUrl == null || imageUrl.equals("")) {
                        holder.coverViews[i].setVisibility(View.INVISIBLE);
                    } else {
                        holder.coverViews[i].setVisibility(View.VISIBLE);
                        owner.imageLoader.display(holder.coverViews[i], item.getCoverUrlStr(i),
                                DisplayOptions.create(owner.getResources()));
                    }
                }
                // ItemClickListener reads this entry back from the row tag.
                holder.info = item;
                break;
            case 2:
                // Removes the 3 fixed rows and the classify rows. With 5 entries, position 8
                // becomes delegated index 0. convertView is not passed on; the delegate supplies
                // the view.
                int posNormal = position - owner.classifyData
                        .getClassifyList().size() - 3;
                convertView = holderFactory.getView(posNormal, parent);
                break;
            case 3:
                // The header is one view kept by the fragment and refreshed through setupHeader
                // each time, rather than recycled.
                owner.setupHeader();
                convertView = owner.headerView;
                break;
        }
        return convertView;
    }

    /**
     * Six cover ids; ClassifyViewHolder allocates six slots to match.
     */
    final int[] coverIds = new int[]{
            R.id.cover01,
            R.id.cover02,
            R.id.cover03,
            R.id.cover04,
            R.id.cover05,
            R.id.cover06
    };
}

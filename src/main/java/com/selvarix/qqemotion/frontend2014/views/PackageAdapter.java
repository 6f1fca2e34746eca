/*
 * Supplies NewPackageBar's cells. Count and items come from bar.packages, and each cell is an
 * ImageView sized by the bar's icon dimensions. Its thumbnail is loaded through the bar's
 * FinalBitmap, and its selected state is matched to bar.selectedIndex.
 */
package com.selvarix.qqemotion.frontend2014.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.db.dao.HePackageDao.PackageInfo;
import com.selvarix.qqemotion.util.DisplayOptions;

class PackageAdapter extends BaseAdapter {
    final NewPackageBar bar;

    PackageAdapter(NewPackageBar bar) {
        this.bar = bar;
    }

    public PackageInfo getPackage(int index) {
        return bar.packages.get(index);
    }

    @Override
    public int getCount() {
        // Reports zero while no list has been set, so the list view asks for no cells, and
        // getPackage is not reached, before setData.
        return bar.packages == null ? 0 : bar.packages.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only fresh views get size, background and scale type; recycled convertViews already
        // carry them.
        if (view == null) {
            ImageView imageView = new ImageView(bar.getContext());
            imageView.setLayoutParams(new AbsListView.LayoutParams(bar.iconWidth, bar.iconHeight));
            imageView.setBackgroundResource(R.drawable.new_package_icon_bg);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view = imageView;
        }

        PackageInfo info = getPackage(position);

        bar.imageLoader.display(view, info.getThumbCover(), DisplayOptions.create(bar.getResources()));
        // Set on every bind, so a recycled view that was selected for another position loses that
        // state.
        view.setSelected(position == bar.selectedIndex);

        return view;
    }
}

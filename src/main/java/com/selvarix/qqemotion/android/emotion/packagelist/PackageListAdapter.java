/*
 * List adapter for package rows, where each row shows the cover, name, animated or static icons
 * and label, emotion count and watch count of one PackageInfo. Rows are not enabled as list items,
 * so clicks go through the supplied listener instead. That listener is attached to the whole row
 * normally and to the select icon in edit mode, and both views carry the PackageInfo as their tag.
 * setEditMode only changes the flag, so the list has to be redrawn before the new mode shows.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.util.DisplayOptions;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

public class PackageListAdapter extends BaseAdapter{
    private Context context;
    private List packages;
    private boolean editMode;
    private View.OnClickListener itemClickListener;
    private FinalBitmap imageLoader;

    public PackageListAdapter(Context context, List packages, FinalBitmap imageLoader, boolean inEditMode, View.OnClickListener listener){
        this.context = context;
        this.packages = packages;
        this.imageLoader = imageLoader;
        this.editMode = inEditMode;
        this.itemClickListener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return packages == null ? 0 : packages.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the PackageInfo; the package is reached through
        // the views' tags instead.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled so the list's own item click and highlight never fire, and row
        // clicks come only from itemLayout's listener.
        return false;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        PackageListViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(context,R.layout.item_package_list_view, null);

            holder = new PackageListViewHolder(this);
            convertView.setTag(holder);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.item_package_listview_select_icon);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_package_list_view_layout);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.item_package_listview_cover);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_package_listview_name);
            holder.animIcon = (ImageView) convertView.findViewById(R.id.item_package_listview_img_anim);
            holder.staticIcon = (ImageView) convertView.findViewById(R.id.item_package_listview_img_static);
            holder.typeText  = (TextView) convertView.findViewById(R.id.item_package_listview_type);
            holder.emotionCountText = (TextView) convertView.findViewById(R.id.small_emotion_count);
            holder.watchCountText = (TextView) convertView.findViewById(R.id.watch_count);

        }else {
            holder = (PackageListViewHolder) convertView.getTag();
        }

        // The list must hold HePackageDao.PackageInfo items, or this cast fails.
        HePackageDao.PackageInfo packageInfo = (HePackageDao.PackageInfo)this.packages.get(i);
        imageLoader.display(holder.coverImage, packageInfo.getThumbCover(), DisplayOptions.create(context.getResources()));

        holder.nameText.setText(packageInfo.name);
        if (packageInfo.animation){
            holder.animIcon.setImageResource(R.drawable.icon_package_list_view_anim1);
            holder.staticIcon.setImageResource(R.drawable.icon_package_list_view_anim2d);
            holder.typeText.setText("动态");
        }else {
            holder.animIcon.setImageResource(R.drawable.icon_package_list_view_static1);
            holder.staticIcon.setImageResource(R.drawable.icon_package_list_view_static2);
            holder.typeText.setText("静态");
        }
        holder.emotionCountText.setText(packageInfo.emotionNum+"图");
        holder.watchCountText.setText(packageInfo.getWatchCountStr());

        // The select icon always gets the listener but is visible only in edit mode.
        holder.selectIcon.setOnClickListener(itemClickListener);
        holder.selectIcon.setTag(packageInfo);
        holder.itemLayout.setTag(packageInfo);

        // Both branches set the listener because recycled rows may come from the other mode. In
        // edit mode only the select icon reacts to clicks, and outside it the whole row does.
        if (editMode){
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.itemLayout.setOnClickListener(null);
        }else{
            holder.selectIcon.setVisibility(View.GONE);
            holder.itemLayout.setOnClickListener(itemClickListener);
        }

        return convertView;
    }
}

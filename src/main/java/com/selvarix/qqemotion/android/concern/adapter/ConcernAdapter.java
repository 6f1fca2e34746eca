/*
 * List adapter that binds ConcernItem rows to the concern_list_item layout: a title, a subtitle, a
 * thumbnail and a follow checkbox. Rows are recycled through a ViewHolder kept as the row's tag.
 * The checkbox carries its bound ConcernItem as its own tag, so the single checked listener shared
 * by all rows can tell which item changed. The caller supplies both the row click listener and the
 * checked listener.
 */
package com.selvarix.qqemotion.android.concern.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.feed.ConcernItem;
import com.selvarix.qqemotion.util.DisplayOptions;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

public class ConcernAdapter extends BaseAdapter {

    private Context context;
    /**
     * Untyped list whose elements are cast to ConcernItem in getView; when it is null, getCount
     * reports 0. setItems only swaps the reference, so the list redraws only after
     * notifyDataSetChanged.
     */
    private List items;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private View.OnClickListener clickListener;
    private FinalBitmap imageLoader;

    public ConcernAdapter(Context context, List items, CompoundButton.OnCheckedChangeListener checkedListener, View.OnClickListener clickListener) {
        imageLoader = FinalBitmap.create(context);
        this.context = context;
        this.items = items;
        this.checkedListener = checkedListener;
        this.clickListener = clickListener;
    }

    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the item; code that needs the data reads it from the
        // row holder or the checkbox tag.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = View.inflate(context, R.layout.concern_list_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_list_item_thumb);
            holder.title = (TextView) convertView.findViewById(R.id.tv_list_item_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.tv_list_item_subtitle);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_follow);
            // The shared click listener is attached only when a row is first inflated, because
            // recycled rows already carry it.
            convertView.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // The position must be below items.size(), and every element must be a ConcernItem or this
        // cast throws.
        ConcernItem item = (ConcernItem) items.get(position);
        // The state is set on every bind because a recycled row still shows the previous row's
        // check state. Its listener is taken off first, so setting the state reports no change.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (item.isChecked())
            holder.checkBox.setChecked(true);
        else
            holder.checkBox.setChecked(false);
        holder.item = item;
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getSubtitle());
        // The thumbnail URL is a fixed host prefix joined to the item's icon path, and it is
        // reloaded on every bind because the image view may be recycled.
        imageLoader.display(holder.image, "http://pic.cdn.example/" + item.getIconPath(), DisplayOptions.create(context.getResources()));
        // The listener is attached only after the tag and the check state are set, so only the
        // user's own toggles reach it, each with the item for this row.
        holder.checkBox.setTag(item);
        holder.checkBox.setOnCheckedChangeListener(checkedListener);
        return convertView;
    }
}

/*
 * Shows BbsPost covers in a grid, loading each image by path through FinalBitmap and marking
 * checked posts with a check box and an overlay image. Cell views are inflated once, stored in a
 * ViewHolder in the view's tag, and rebound on each getView call. The caller's click listener is
 * attached to each new cell and can read the bound post from the ViewHolder in the tag.
 */
package com.selvarix.qqemotion.android.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.model.BbsPost;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.util.DisplayOptions;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.slf4j.Logger;

/**
 * BBS的GridView适配器
 */
public class BbsGridViewAdapter extends BaseAdapter
{
	private List items;
	private Context context;
	private View.OnClickListener clickListener;

	private FinalBitmap imageLoader;
	private static Logger logger = LoggerFactory.getLogger("BBSGridViewAdapter");

	public BbsGridViewAdapter(Context context, List items, View.OnClickListener clickListener)
	{
		this.context = context;

		this.items = items;

		this.clickListener = clickListener;
		imageLoader = FinalBitmap.create(context);
	}

	/**
	 * Only the reference is swapped; the grid shows the new list after notifyDataSetChanged is
	 * called.
	 */
	public void setItems(List items)
	{
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Unlike getCount, this does not guard against a null list or an out-of-range position.
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if (convertView == null)
		{
			viewHolder = new ViewHolder(this);
			convertView = View.inflate(context, R.layout.bbs_grid_view_item, null);

			viewHolder.cover = (ImageView) convertView.findViewById(R.id.bbs_grid_item_iv_cover);
			viewHolder.selectedMark = (ImageView) convertView.findViewById(R.id.bbs_grid_item_iv_selected);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.bbs_grid_item_cb);

			// The listener is set only on freshly inflated cells, because recycled cells keep it.
			convertView.setOnClickListener(clickListener);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BbsPost item = (BbsPost) items.get(position);

		// The bound post is refreshed on every bind, so a click on a recycled cell refers to its
		// current post and not the one it first showed.
		viewHolder.item = item;

		convertView.setTag(viewHolder);
		imageLoader.display(viewHolder.cover, item.getPath(), DisplayOptions.create(context.getResources()));

		// INVISIBLE keeps the mark's space in the layout, so cell sizes stay the same whether or
		// not a post is checked.
		if (item.isChecked())
		{
			viewHolder.checkBox.setChecked(true);
			viewHolder.selectedMark.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.checkBox.setChecked(false);
			viewHolder.selectedMark.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}

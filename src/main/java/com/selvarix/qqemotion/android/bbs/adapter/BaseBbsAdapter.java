/*
 * Feeds a list of BbsPost2 posts, supplied by subclasses through getItems, into recycled rows
 * built from listview_item_bbs_2. ItemHolder creates and fills each row. A single
 * LikeClickListener is shared by all rows and reads the adapter's context when a like is toggled.
 */
package com.selvarix.qqemotion.android.bbs.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.bbs.view.ItemHolder;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public abstract class BaseBbsAdapter extends BaseAdapter
{
	Context context;
	private FinalBitmap imageLoader;
	private Resources resources;

	/**
	 * One listener instance serves all rows; it finds the clicked post from the view's tag rather
	 * than from a row position.
	 */
	private View.OnClickListener clickListener = new LikeClickListener(this);

	public BaseBbsAdapter(Context context)
	{
		this.context = context;
		imageLoader = FinalBitmap.create(context);
		resources = context.getResources();
	}

	protected abstract List getItems();

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list view shows no rows instead of throwing.
		return getItems() == null ? 0 : getItems().size();
	}

	@Override
	public Object getItem(int position)
	{
		// An out-of-range position yields null rather than an exception.
		Object result = null;
		try
		{
			result = getItems().get(position);
		}
		catch (IndexOutOfBoundsException ignore)
		{
		}

		return result;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		ItemHolder holder;

		// A row is inflated and given a holder only when there is no view to recycle; recycled
		// rows reuse the holder stored in their tag.
		if (convertView == null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.listview_item_bbs_2, parent, false);
			holder = ItemHolder.create(view,clickListener);
			view.setTag(holder);
		}
		else
		{
			holder = (ItemHolder) view.getTag();
		}

		ItemHolder.fill(holder, (BbsPost2) getItem(position), imageLoader, resources);

		return view;
	}
}

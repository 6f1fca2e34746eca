/*
 * Caches a grid cell's cover, check box and selected-mark views along with the post currently
 * bound to that cell.
 */
package com.selvarix.qqemotion.android.bbs.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.selvarix.qqemotion.android.bbs.model.BbsPost;

public class ViewHolder
{
	final BbsGridViewAdapter outer;

	public ImageView cover;
	public CheckBox checkBox;
	public ImageView selectedMark;

	public BbsPost item;

	public ViewHolder(BbsGridViewAdapter outer)
	{
		this.outer = outer;
	}
}

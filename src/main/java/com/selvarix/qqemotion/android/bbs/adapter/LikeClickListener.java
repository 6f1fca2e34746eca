/*
 * Toggles a post's liked flag when its like area is clicked, redraws the adapter's list and
 * reports the post id through LikeService; the clicked view must be a LinearLayout tagged with its
 * BbsPost2.
 */
package com.selvarix.qqemotion.android.bbs.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.bbs.service.LikeService;

class LikeClickListener implements View.OnClickListener
{
	final BaseBbsAdapter adapter;

	LikeClickListener(BaseBbsAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		LinearLayout likeLayout =  (LinearLayout) v;
		BbsPost2 post = (BbsPost2) likeLayout.getTag();

		post.setLiked(!post.isLiked());
		adapter.notifyDataSetChanged();

		LikeService.sendLike(adapter.context,post.getId());
	}
}

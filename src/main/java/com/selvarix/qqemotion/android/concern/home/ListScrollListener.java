/*
 * Drives three things from the scroll position of the detail list: paging, the title mask's alpha
 * and the pull flags. When the last row is visible and paging is armed, it disarms paging and
 * calls loadPage. While the header row is on screen, it fades the mask by how far the header has
 * scrolled. While the zoom view is stretched, it sets pullHintShown and pullReady for
 * PullTouchListener.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.view.View;
import android.widget.AbsListView;

import com.selvarix.qqemotion.R;

/**
 * 滚动时，透明度随着变化
 */
class ListScrollListener implements AbsListView.OnScrollListener {

    final ConcernDetailFragment owner;

    ListScrollListener(ConcernDetailFragment concernDetailFragment) {
        this.owner = concernDetailFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {}

    @Override
    public void onScroll(AbsListView absListView, int i, int visiblecount, int item) {
        // 计算加载更多
        if (owner.canLoadMore && visiblecount + i == item) {
            owner.canLoadMore = false;
            ConcernDetailFragment.logger.debug("load next page: " + owner.nextPageId);
            owner.loadPage(owner.nextPageId);
        }

        // Once the header row has scrolled off, the mask is fully opaque.
        if (i >= 1) {
            owner.setHeaderAlpha(1.0f);
        } else {
            // 计算透明度

            View firstChild = absListView.getChildAt(0);
            View zoomView = owner.zoomListView.getZoomView();

            if (owner.headerOffset < 0) {
                // The title bar height is read once; -1 marks it as not yet read.
                owner.headerOffset = owner.getActivity().getResources().getDimensionPixelOffset(R.dimen.post_detail_titlebar_height);
            }
            if (firstChild != null) {
                // With a header height of 600, a bottom of 350 and a title bar of 100, ratio is
                // 250 / 500 = 0.5 and alpha is 0.5; a bottom of 600 gives alpha 0, and a bottom of
                // 100 gives alpha 1.
                float ratio = (float) (firstChild.getBottom() - owner.headerOffset) / (float) (firstChild.getHeight() - owner.headerOffset);
                float alpha = 1 - ratio;
                owner.setHeaderAlpha(alpha);
            }

            // 计算下拉刷新显示
            if (owner.zoomBaseHeight > 0) {

                // 显示下拉文字
                if (zoomView.getHeight() > owner.zoomBaseHeight + 100) {
                    owner.pullReady = true;
                } else {
                    owner.pullReady = false;
                }

                if (zoomView.getHeight() > owner.zoomBaseHeight + 30) {
                    owner.pullHintShown = true;
                } else {
                    owner.pullHintShown = false;
                }
            }
        }
    }
}

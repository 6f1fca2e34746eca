/*
 * Turns the pull flags that ListScrollListener sets into the pull-to-refresh hint and request.
 * While refreshable, a move shows or hides the hint row and picks its text, and a release past the
 * ready point posts a fresh home request. The UserFeedsResult handler later hides the row and sets
 * refreshable again. It always returns false, so the zoom view still handles the touch itself.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.view.MotionEvent;
import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.data.ConcernRequestFactory;

import de.greenrobot.event.EventBus;

/**
 * 管理下拉
 */
class PullTouchListener implements View.OnTouchListener {

    final ConcernDetailFragment owner;

    PullTouchListener(ConcernDetailFragment concernDetailFragment) {
        this.owner = concernDetailFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (owner.refreshable && owner.pullHintShown) {
                    owner.refreshLayout.setVisibility(View.VISIBLE);
                    owner.tipText.setText(owner.getString(R.string.back_pull));
                } else if (owner.refreshable && !owner.pullHintShown) {
                    owner.refreshLayout.setVisibility(View.INVISIBLE);
                }

                // Runs after the block above, so when pullReady is set the release text replaces
                // the pull text.
                if (owner.refreshable && owner.pullReady) {
                    owner.tipText.setText(owner.getString(R.string.release_reload));
                } else if (owner.refreshable && !owner.pullReady) {
                    owner.tipText.setText(owner.getString(R.string.back_pull));
                }
                break;
            case MotionEvent.ACTION_DOWN:
                event.getY();
                break;
            case MotionEvent.ACTION_UP:
                //释放并刷新
                if (owner.refreshable && owner.pullReady) {
                    // 送出请求
                    owner.refreshable = false;
                    owner.refreshLayout.setVisibility(View.VISIBLE);
                    owner.progressBar.setVisibility(View.VISIBLE);
                    owner.tipText.setText(owner.getString(R.string.loading));
                    EventBus.getDefault().post(new ConcernRequestFactory().createHomeRequest(owner.getActivity(), owner.pageId));
                } else if (owner.refreshable && !owner.pullReady) {
                    owner.refreshLayout.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
        return false;
    }
}

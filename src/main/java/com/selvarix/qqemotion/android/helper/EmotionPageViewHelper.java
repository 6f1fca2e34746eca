package com.selvarix.qqemotion.android.helper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.selvarix.qqemotion.android.emotion.packagelist.PackageDetailAdapter;
import com.selvarix.qqemotion.android.emotion.view.ListGifView;
import com.selvarix.qqemotion.android.emotion.view.PreviewView;

import net.tsz.afinal.FinalBitmap;

/**
 * Listeners for the list of one package page: scrolling pauses image loading and gif playback,
 * and a touch on the list while the preview is up closes the preview instead.
 */
public class EmotionPageViewHelper {

    private final FinalBitmap bitmapLoader;

    public EmotionPageViewHelper(Context context) {
        bitmapLoader = FinalBitmap.create(context);
    }

    public AbsListView.OnScrollListener createScrollListener(final PreviewView pageHost) {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                boolean idle = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                bitmapLoader.pauseWork(!idle);
                ListGifView.setAnimationEnabled(idle);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    /**
     * The touch that closes the preview also clears the grid selection, and is consumed so the
     * list does not act on it.
     */
    public View.OnTouchListener createTouchListener(final PreviewView pageHost, final PackageDetailAdapter adapter) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && pageHost.isShown()) {
                    pageHost.hide();
                    adapter.clearSelection();
                    return true;
                }
                return false;
            }
        };
    }
}

/*
 * Listens to the content pager and links paging to image loading and to the host activity.
 * onPageSelected remembers the page, tells the activity and makes EmotionContentFragment select
 * that package. When scrolling then returns to idle, image loading resumes and the settle and
 * refresh callbacks fire once.
 */
package com.selvarix.qqemotion.android.emotion.fragment;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final EmotionContentFragment fragment;
    private int position;
    private boolean pageChanged;

    PageChangeListener(EmotionContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        switch (state) {

            case ViewPager.SCROLL_STATE_IDLE: {
                // scrolling stopped: let the image loader work again
                fragment.bitmapLoader.pauseWork(false);

                // Swiping from page 2 to page 3 sets pageChanged in onPageSelected, so the next
                // idle state reports onPageSettled(3) and onRefresh once. A swipe that snaps back
                // selects no page and only resumes loading.
                if (pageChanged) {
                    // 翻页结束后，重新选中一个新的列表
                    pageChanged = false;
                    EmotionContentFragment.LOG.debug("");
                    // 告诉activity
                    fragment.callback.onPageSettled(position);
                    fragment.callback.onRefresh();
                }
            }

            break;
            default: {
                // pause loading images while scrolling
                fragment.bitmapLoader.pauseWork(true);
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        EmotionContentFragment.LOG.debug("onPageSelected:" + position);
        // 告诉activity
        fragment.callback.onPageSelected(position);
        pageChanged = true;
        fragment.selectPackage(position);
    }
}

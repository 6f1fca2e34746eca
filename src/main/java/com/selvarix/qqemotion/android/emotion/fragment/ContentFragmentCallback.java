/*
 * Callbacks the hosting activity implements to hear when a pager page is selected, when paging
 * settles, and when the list should be refreshed.
 */
package com.selvarix.qqemotion.android.emotion.fragment;

public interface ContentFragmentCallback {

    /** view pager 滑动中 */
    public void onPageSelected(int packageIndex);

    /** 翻页停止 */
    public void onPageSettled(int packageIndex);

    /**
     * 当前档表情列表加载完毕
     */
    public void onRefresh();
}

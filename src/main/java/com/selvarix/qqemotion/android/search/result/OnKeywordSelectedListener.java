/*
 * The hosting activity implements this to receive keywords chosen in the search fragments.
 */
package com.selvarix.qqemotion.android.search.result;

public interface OnKeywordSelectedListener {

    /**
     * 当用户选中某个搜索关键词时回调
     */
    void onKeywordSelected(String keyword);
}

/*
 * Search contract: refresh the suggestion dictionary in the background and look up packages by
 * query, either the first page or a given page, with results coming through a ResultCallback.
 */
package com.selvarix.qqemotion.android.search.service;

import android.content.Context;

import com.selvarix.qqemotion.callback.ResultCallback;

/**
 * 搜索接口
 */
public interface SearchService {

    /**
     * 升级搜索词库
     *
     * @param context 上下文
     */
    void updateDictionary(Context context);

    void searchPackages(Context context, String query, ResultCallback callback);

    void searchPackagesByPage(Context context, String query, ResultCallback callback, int page);
}

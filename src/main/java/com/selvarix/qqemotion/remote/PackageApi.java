/*
 * Declares three paged package lookups, by classify, by tag id and by keyword, each handing its
 * reply to a ResultCallback.
 */
package com.selvarix.qqemotion.remote;

import android.content.Context;
import android.os.Handler;

import com.selvarix.qqemotion.callback.ResultCallback;

public interface PackageApi {
    public void loadClassifyPage(Context mContext, Handler mHandler, int classify, int index, int origin, ResultCallback callback);

    public void loadTagDetail(Context mContext, Handler mHandler, int tagId, int index, ResultCallback callback);

    public void searchByTag(Context mContext, Handler mHandler, String keyWord, int index, ResultCallback callback);
}

/*
 * Builds a request URL for each lookup and passes it to the AccountServiceProvider singleton. Each
 * request gets a new callback object that logs the URL and relays the reply to the caller's
 * ResultCallback.
 */
package com.selvarix.qqemotion.remote;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.selvarix.qqemotion.callback.ResultCallback;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

import org.slf4j.Logger;

public class PackageApiImpl implements PackageApi {

    /**
     * Package-visible so the three callback classes can log through it.
     */
    Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public void loadClassifyPage(Context mContext, Handler mHandler, int classify, int index, int origin, ResultCallback callback) {

        String url = Uri.parse("http://app.example/cls/normal").buildUpon()
                .appendPath(String.valueOf(classify))
                .appendPath("").build().toString();

        AccountServiceProvider.getInstance().request(mContext, mHandler, url, new ClassifyPageCallback(this, url, callback));
    }

    @Override
    public void loadTagDetail(Context mContext, Handler mHandler, int tagId, int index, ResultCallback callback) {
        String url = Uri.parse("http://app.example/cls/classify_tag_detail").buildUpon()
                .appendQueryParameter("cid", String.valueOf(tagId))
                .appendQueryParameter("page", String.valueOf(index)).build().toString();

        AccountServiceProvider.getInstance().request(mContext, mHandler, url, new TagDetailCallback(this, url, callback));
    }

    @Override
    public void searchByTag(Context mContext, Handler mHandler, String keyWord, int index, ResultCallback callback) {
        // appendQueryParameter percent-encodes the keyword, so "a b" is sent as tag=a%20b.
        String url = Uri.parse("http://app.example/search/package_tag").buildUpon()
                .appendQueryParameter("tag", keyWord)
                .appendQueryParameter("page", String.valueOf(index)).build().toString();

        AccountServiceProvider.getInstance().request(mContext, mHandler, url, new TagSearchCallback(this, url, callback));
    }
}

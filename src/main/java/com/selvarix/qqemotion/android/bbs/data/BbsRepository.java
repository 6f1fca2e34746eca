/*
 * A contract for reading BbsHomeData from local caches, writing it back, and fetching it from the
 * server, each able to throw JSONException.
 */
package com.selvarix.qqemotion.android.bbs.data;

import com.selvarix.qqemotion.android.bbs.model.BbsHomeData;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public interface BbsRepository {

    BbsHomeData loadCachedHome() throws JSONException;

    void saveHome(BbsHomeData bbsHomeData) throws JSONException;

    BbsHomeData fetchHome() throws JSONException, ConnectTimeoutException;
}

/*
 * A Result that holds either the loaded ClsListData or a RequestError. ClsListLoader posts it, and
 * ClsListFragment branches on isSuccess.
 */
package com.selvarix.qqemotion.cls.model;

import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.RequestError;

public class ClsListEvent extends Result<ClsListData> {

    public ClsListEvent(RequestError requestError) {
        super(requestError);
    }

    public ClsListEvent(ClsListData clsListData) {
        super(clsListData);
    }
}

/*
 * Receives the result of the home-category request that HandPickInfoService.updateHomeCategory
 * issues. A success hands the body to a HandPickDispatcher on a new thread, so parsing and
 * database writes run off the callback thread. A failure only broadcasts the category's
 * updateFailed action.
 */
package com.selvarix.qqemotion.handpick;

import android.content.Context;
import android.content.Intent;

import net.tsz.afinal.http.AjaxCallBack;

class HandPickCallback extends AjaxCallBack<Object>{

    final HandPickInfoService service;
    final HomeCategory type;
    final Context context;

    HandPickCallback(HandPickInfoService service, HomeCategory type, Context context) {
        this.service = service;
        this.type = type;
        this.context = context;
    }

    @Override
    public void onSuccess(Object t) {
        super.onSuccess(t);
        new Thread(new HandPickDispatcher(this, t)).start();
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        context.sendBroadcast(new Intent(type.updateFailed));

    }
}

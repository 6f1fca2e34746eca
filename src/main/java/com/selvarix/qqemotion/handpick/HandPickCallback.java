package com.selvarix.qqemotion.handpick;

import android.content.Context;
import android.content.Intent;

import net.tsz.afinal.c.a_2;

/**
 * Hands a successful result to a new thread, so parsing and database writes stay off the thread
 * that delivers it.
 */
class HandPickCallback extends a_2{

    final HandPickInfoService service;
    final HomeCategory type;
    final Context context;

    HandPickCallback(HandPickInfoService service, HomeCategory type, Context context) {
        this.service = service;
        this.type = type;
        this.context = context;
    }

    @Override
    public void a(Object t) {
        super.a(t);
        new Thread(new HandPickDispatcher(this, t)).start();
    }

    @Override
    public void a(Throwable t, int errorNo, String strMsg) {
        super.a(t, errorNo, strMsg);
        // A failed request only broadcasts this category's updateFailed action.
        context.sendBroadcast(new Intent(type.updateFailed));

    }
}

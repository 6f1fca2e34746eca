package com.selvarix.qqemotion.cls.activities;

import android.os.Handler;

import com.selvarix.qqemotion.cls.model.ClsInfo;
import com.selvarix.qqemotion.remote.PackageApiImpl;

/**
 * Requests one class's packages (cls/normal/{id}/, the classify page endpoint). The reply comes
 * back through the activity's handler to ClsDetailCallback, which fills info and posts it.
 */
class ClsDetailLoader implements Runnable {
    final ClsDetailActivity activity;
    final Handler handler;
    final int clsId;
    final ClsInfo info;

    ClsDetailLoader(ClsDetailActivity activity, Handler handler, int clsId, ClsInfo info) {
        this.activity = activity;
        this.handler = handler;
        this.clsId = clsId;
        this.info = info;
    }

    @Override
    public void run() {
        new PackageApiImpl().loadClassifyPage(activity, handler, clsId, 0, 0, new ClsDetailCallback(this));
    }
}

/*
 * Finishes a package deletion on the handler's thread. It drops msg.obj from the fragment's list
 * by equals, rebuilds aids, closes the dialog and redraws the list.
 */
package com.selvarix.qqemotion.android.download.ui;

import android.os.Handler;
import android.os.Message;

import com.selvarix.qqemotion.db.dao.HePackageDao;

class RemovePackageHandler extends Handler {
    final PackageDownloadFragment fragment;
    RemovePackageHandler(PackageDownloadFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        HePackageDao.PackageInfo p = (HePackageDao.PackageInfo) msg.obj;

        fragment.packages.remove(p);
        fragment.collectAids();
        fragment.progressDialog.dismiss();
        fragment.adapter.notifyDataSetChanged();

    }
}

/*
 * Background job that deletes one downloaded package's files by name. It then posts the package
 * info to the fragment's handler, which removes the row and closes the dialog on the handler's
 * thread.
 */
package com.selvarix.qqemotion.android.download.ui;

import android.os.Message;

import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.util.FileDownloader;

class DeletePackageTask implements Runnable {
    final PackageClickListener clickListener;
    final HePackageDao.PackageInfo packageInfo;

    DeletePackageTask(PackageClickListener clickListener,HePackageDao.PackageInfo packageInfo){
        this.clickListener =clickListener;
        this.packageInfo = packageInfo;
    }
    @Override
    public void run() {
        // The fragment must still be attached when this runs, since getActivity is dereferenced.
        FileDownloader.deletePackage(clickListener.fragment.getActivity().getApplicationContext(),packageInfo.name);
        Message msg = clickListener.fragment.handler.obtainMessage();
        msg.obj = packageInfo;
        clickListener.fragment.handler.sendMessage(msg);
    }
}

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
    /**
     * Runs on the worker thread and deletes with the application context. The PackageInfo is then
     * sent to the handler, which updates the list.
     */
    @Override
    public void run() {
        // The folders are named "<prefix>_<package name>", as loadData reads them, so the folder
        // is found by the same rule.
        for (String folder : FileDownloader.getPackageNames()) {
            if (folder.substring(folder.indexOf("_") + 1).equals(packageInfo.name)) {
                FileDownloader.deletePackage(clickListener.fragment.getActivity().getApplicationContext(), folder);
            }
        }
        Message msg = clickListener.fragment.handler.obtainMessage();
        msg.obj = packageInfo;
        clickListener.fragment.handler.sendMessage(msg);
    }
}

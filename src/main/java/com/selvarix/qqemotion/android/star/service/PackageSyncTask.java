/*
 * Runnable that fetches one package's emotion list through StarService.fetchPackageEmotions on the
 * service's scheduler thread.
 */
package com.selvarix.qqemotion.android.star.service;

import com.selvarix.qqemotion.db.dao.HePackageDao;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

class PackageSyncTask implements Runnable {
    final StarService service;
    private HePackageDao.PackageInfo info;

    public PackageSyncTask(StarService starService, HePackageDao.PackageInfo info) {
        service = starService;
        this.info = info;
    }

    @Override
    public void run() {
        // Parse and connect-timeout errors are only printed, so a failed fetch is not retried by
        // this task.
        try {
            service.fetchPackageEmotions(info);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        }
    }
}

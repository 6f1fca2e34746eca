/*
 * Declares the home-page data operations: parsing or refreshing a JSON reply, reading the cached
 * HandpickRecord, updating one HomeCategory, saving and looking up package records, and opening
 * cursors over packages and the chosen and rank lists. Only parseHome and the three cursor methods
 * declare JSONException, so the other methods cannot let it escape.
 */
package com.selvarix.qqemotion.handpick;

import android.content.Context;
import android.database.Cursor;

import com.selvarix.qqemotion.model.HandpickRecord;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import java.util.List;

import org.json.JSONException;

public interface HomeDataSource {
    public void parseHome(Context context, String data) throws JSONException;

    public void refreshHome(Context context, String data);

    public HandpickRecord getHomeCache(Context context);

    public void updateHomeCategory(Context context, HomeCategory category);

    public void savePackages(Context context, List<HePackageDao.PackageInfo> packages);

    public void savePackage(Context context, HePackageDao.PackageInfo info);

    public HePackageDao.PackageInfo getPackageInfo(Context context, int packageId);

    public Cursor loadPackageCursor(Context mContext) throws JSONException;

    public Cursor queryChosen(Context context) throws JSONException;

    public Cursor queryRank(Context context) throws JSONException;

    /**
     * Takes an array of package values, unlike getPackageInfo's single packageId.
     */
    public List<HePackageDao.PackageInfo> getPackages(Context context, int[] packages);
}

/*
 * Model for one class on the detail screen. The name comes from the intent and is fixed. The title
 * and package list are filled in later by the loader's callback, so until then the title is null
 * and the count is 0.
 */
package com.selvarix.qqemotion.cls.model;

import android.content.Context;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import java.util.List;

public class ClsInfo {
    private String title;
    private final String name;

    /**
     * Raw list whose elements getPackage casts to HePackageDao.PackageInfo.
     */
    private List packages;

    public ClsInfo(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public int getPackageCount() {
        return packages == null ? 0: packages.size();
    }

    public HePackageDao.PackageInfo getPackage(int index) {
        // Before setPackages this throws NullPointerException. After it, an index outside 0 to
        // count-1 throws from the list.
        return (HePackageDao.PackageInfo) packages.get(index);
    }

    public String buildSummary(Context context) {
        // For a class with 3 packages, the formatted resource gets the name and 3, or 0 before
        // loading.
        int size = packages == null ? 0: packages.size();
        return context.getString(R.string.st_class_summary, name, size);
    }

    public void setPackages(List packages) {
        this.packages = packages;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

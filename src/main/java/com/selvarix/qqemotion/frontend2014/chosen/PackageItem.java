/*
 * Pairs a package record with its list position and owning fragment. Banner pages carry it as
 * their tag, and the banner tap log reports its position.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import com.selvarix.qqemotion.db.dao.HePackageDao.PackageInfo;

class PackageItem
{
    final ChosenFragment fragment;
    final int position;
    final PackageInfo packageInfo;

    PackageItem(ChosenFragment fragment, int position, PackageInfo packageInfo)
    {
        this.fragment = fragment;
        this.position = position;
        this.packageInfo = packageInfo;
    }
}

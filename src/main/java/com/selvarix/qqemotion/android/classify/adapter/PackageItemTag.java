package com.selvarix.qqemotion.android.classify.adapter;

import com.selvarix.qqemotion.db.dao.HePackageDao;

/**
 * Tag of one of the header's three rank tiles: its slot (0 to 2) and its package.
 */
class PackageItemTag {
    final ClassifyFragment owner;
    final int index;
    final HePackageDao.PackageInfo info;

    PackageItemTag(ClassifyFragment owner, int index, HePackageDao.PackageInfo info) {
        this.owner = owner;
        this.index = index;
        this.info = info;
    }
}

package com.selvarix.qqemotion.android.emotion.activities;

import com.selvarix.qqemotion.frontend2014.views.OnPackageSelectedListener;

/**
 * A tap on an icon of the new-package bar shows that package's page.
 */
class PackageSelectListener implements OnPackageSelectedListener {
    final LoadPackagesTask task;

    PackageSelectListener(LoadPackagesTask task) {
        this.task = task;
    }

    @Override
    public void onPackageSelected(int position) {
        task.activity.selectPackage(position);
    }
}

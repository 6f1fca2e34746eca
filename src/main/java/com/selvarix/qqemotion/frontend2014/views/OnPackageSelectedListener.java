package com.selvarix.qqemotion.frontend2014.views;

/**
 * Told which icon of a NewPackageBar was tapped.
 */
public interface OnPackageSelectedListener {
    void onPackageSelected(int index);
}

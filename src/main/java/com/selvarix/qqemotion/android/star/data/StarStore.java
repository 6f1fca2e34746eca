/*
 * Operations to add, remove, test and list starred emotions and packages; StarDbStore backs them
 * with SQLite, returning emotion strings and HePackageDao.PackageInfo objects in its untyped
 * lists.
 */
package com.selvarix.qqemotion.android.star.data;

import android.content.Context;

import java.util.List;

public interface StarStore {
    List getStarredEmotions(Context context);
    void removeStarredPackage(Context context, int id);
    void addStarredPackage(Context context, long packageId, boolean sync);
    void removeStarredEmotion(Context context, String emotion);
    void addStarredEmotion(Context context, String emotion, boolean sync);
    boolean isPackageStarred(long packageId);
    boolean isEmotionStarred(String emotion);
    List getStarredPackages(Context context);
}

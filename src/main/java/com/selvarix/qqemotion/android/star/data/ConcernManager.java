package com.selvarix.qqemotion.android.star.data;

import android.content.Context;

/**
 * The star facade used by the package viewer and the preview panel: starred packages, and
 * emotions saved (starred) from the preview or the list. Everything is kept by one StarDbStore,
 * and each change is also passed on to StarService.
 */
public class ConcernManager {

    private static final ConcernManager instance = new ConcernManager();

    private static final StarStore starStore = new StarDbStore();

    private ConcernManager() {
    }

    public static ConcernManager getInstance() {
        return instance;
    }

    public static StarStore getStarStore() {
        return starStore;
    }

    public boolean isStarred(long packageId) {
        return starStore.isPackageStarred(packageId);
    }

    /**
     * An emotion by its file name, with or without the leading "/". null (no selection) is not
     * starred.
     */
    public boolean isStarred(String emotion) {
        return emotion != null && starStore.isEmotionStarred(emotion);
    }

    public void setStarred(Context context, long packageId, boolean starred) {
        if (starred) {
            starStore.addStarredPackage(context, packageId, true);
        } else {
            starStore.removeStarredPackage(context, (int) packageId);
        }
    }

    /**
     * Saved emotions are the starred ones, keyed as "/" plus the file name.
     */
    public boolean isSaved(String emotion) {
        return isStarred(emotion);
    }

    public void markSaved(Context context, String emotion, boolean saved) {
        if (saved) {
            starStore.addStarredEmotion(context, emotion, true);
        } else {
            starStore.removeStarredEmotion(context, emotion);
        }
    }
}

/*
 * Parcel creator callbacks for ViewPager.SavedState. createFromParcel and newArray delegate to
 * public helpers that either build the state from the parcel with the supplied class loader or
 * allocate a typed array.
 */
package com.selvarix.qqemotion.android.concern.view;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

/**
 * Creates ViewPager saved states from parcels
 */
final class SavedStateCreator implements ParcelableCompatCreatorCallbacks<ViewPager.SavedState> {
    public ViewPager.SavedState createSavedState(Parcel in, ClassLoader loader) {
        return new ViewPager.SavedState(in, loader);
    }

    /**
     * Returns an array of the requested size with every slot null, as Parcelable creators are
     * expected to.
     */
    public ViewPager.SavedState[] newSavedStateArray(int size) {
        return new ViewPager.SavedState[size];
    }

    @Override
    public ViewPager.SavedState createFromParcel(Parcel source, ClassLoader loader) {
        return createSavedState(source, loader);
    }

    @Override
    public ViewPager.SavedState[] newArray(int size) {
        return newSavedStateArray(size);
    }
}

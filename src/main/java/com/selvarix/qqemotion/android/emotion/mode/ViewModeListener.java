/*
 * Callback that ViewModeManager calls with the new mode after each toggle.
 */
package com.selvarix.qqemotion.android.emotion.mode;

public interface ViewModeListener {
    void onViewModeChanged(ViewMode mode);
}

/*
 * Two display layouts, grid or list, which ViewModeManager switches between.
 */
package com.selvarix.qqemotion.android.emotion.mode;

public enum ViewMode {
    grid, list
}

/*
 * Maps a tab position to another integer position for callers that need one.
 */
package com.selvarix.qqemotion.android.emotion.view;

public interface PositionMapper {

    public int mapPosition(int tabPosition);
}

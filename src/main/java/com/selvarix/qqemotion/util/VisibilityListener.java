package com.selvarix.qqemotion.util;

/**
 * Told when an activity becomes visible or hidden; see {@link ActivityHelper#setVisibilityListener}.
 */
public interface VisibilityListener {

    void onVisibilityChanged(boolean visible);
}

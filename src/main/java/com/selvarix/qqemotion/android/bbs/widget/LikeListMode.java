/*
 * The two display states LikeListTextView switches between on toggle.
 */
package com.selvarix.qqemotion.android.bbs.widget;

public enum LikeListMode {

    /**
     * 收缩
     */
    collapse,
    /**
     * 展开
     */
    expand
}

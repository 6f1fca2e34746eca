/*
 * The three display modes that ProgressLayout.setState switches between: content, progress
 * indicator and error text.
 */
package com.selvarix.qqemotion.android.concern.view;

public enum ProgressState {
    CONTENT, PROGRESS, ERROR
}

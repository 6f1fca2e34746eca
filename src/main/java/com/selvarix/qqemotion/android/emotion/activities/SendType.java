/*
 * Chooses which extras SendToActivity reads and whether SendToClickListener shares an image or a
 * link.
 */
package com.selvarix.qqemotion.android.emotion.activities;

public enum SendType {
    emotion,
    url,
}

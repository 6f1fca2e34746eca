/*
 * Mutable record tying an item object to an integer position and a selected flag.
 */
package com.selvarix.qqemotion.android.concern.view;

class OrderedItem {
    Object item;
    int position;
    boolean selected;
}

/*
 * Keeps the four image cells of one grid row, so a recycled row can be rebound without searching
 * its views.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

import android.widget.ImageView;

class ImageRowHolder {
    public  ImageView[] cells = new ImageView[4];
}

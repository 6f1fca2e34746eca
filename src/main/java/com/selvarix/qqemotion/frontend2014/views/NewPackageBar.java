/*
 * Horizontal strip of package thumbnails. The constructors build a PackageAdapter and inflate the
 * layout, and setData supplies the list and the selection callback. The helper classes in this
 * package read this bar's package-private fields to draw icons, handle taps and pause image
 * loading while flinging. The selected position lives in selectedIndex and reaches the views when
 * the adapter is notified.
 */
package com.selvarix.qqemotion.frontend2014.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao.PackageInfo;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.slf4j.Logger;

public class NewPackageBar extends FrameLayout {

    Logger logger = LoggerFactory.getLogger("NewPackageBar");
    HorizontalListView listView;

    List<PackageInfo> packages;

    OnPackageSelectedListener listener;

    int selectedIndex;

    BaseAdapter adapter;

    int iconWidth;
    int iconHeight;
    FinalBitmap imageLoader;
    int wholeWidth;

    public NewPackageBar(Context context) {
        super(context);

        // The adapter must exist before init runs, because init hands it to the list view.
        adapter = new PackageAdapter(this);

        init(context);
    }

    public NewPackageBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        adapter = new PackageAdapter(this);

        init(context);
    }

    public NewPackageBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        adapter = new PackageAdapter(this);

        init(context);
    }

    private void init(Context context) {
        listView = (HorizontalListView) LayoutInflater.from(context).inflate(R.layout.new_package_bar, this).findViewById(R.id.horizontalListView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new PackageClickListener(this));

        // Icon size in pixels from dimension resources; PackageAdapter sizes every cell with it
        // and setSelectedIndex uses the width for its offset.
        iconWidth = context.getResources().getDimensionPixelOffset(R.dimen.browser_bottom_bar_icon_width);
        iconHeight = context.getResources().getDimensionPixelOffset(R.dimen.browser_bottom_bar_icon_height);
        imageLoader = FinalBitmap.create(context);
        listView.setOnScrollStateChangedListener(new ScrollStateListener(this));
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setData(List<PackageInfo> packages, OnPackageSelectedListener listener) {
        this.packages = packages;
        this.listener = listener;
        // Signals that the previous list is no longer valid, since the whole list may have been
        // replaced.
        adapter.notifyDataSetInvalidated();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        adapter.notifyDataSetChanged();
        // With no width recorded, the work is posted to run later on the list view's message queue
        // instead of computing an offset from zero.
        if (wholeWidth == 0) {
            listView.post(new ScrollToIndexRunnable(this, index));
        } else {
            // Scroll so that the selected icon sits in the middle of the bar
            int offset = (iconWidth * index) - (wholeWidth / 2 - iconWidth / 2);
            // Worked example: iconWidth 60, wholeWidth 480 and index 5 give 300 - (240 - 30) = 90;
            // index 0 gives a negative offset of -210.
            logger.debug("wholeWidth:" + wholeWidth + ", iconWidth:" + iconWidth + ", index:" + index + ", Offset:" + offset);
            listView.a(offset);
        }
    }
}

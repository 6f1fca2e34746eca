package com.selvarix.qqemotion.frontend2014.views;

/**
 * Posted by setSelectedIndex while the bar's width is unknown; runs after layout, records the
 * width and scrolls again.
 */
class ScrollToIndexRunnable implements Runnable {
    final NewPackageBar bar;
    final int index;

    ScrollToIndexRunnable(NewPackageBar bar, int index) {
        this.bar = bar;
        this.index = index;
    }

    @Override
    public void run() {
        bar.wholeWidth = bar.getWidth();
        // A bar still not laid out (width 0) is not scrolled, rather than posting again forever.
        if (bar.wholeWidth != 0) {
            bar.setSelectedIndex(index);
        }
    }
}

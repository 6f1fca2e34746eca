// Stand-in for the Android-PullToRefresh library's ILoadingLayout: the labels of the pull header.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}

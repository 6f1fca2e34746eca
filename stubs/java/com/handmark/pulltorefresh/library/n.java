// Stand-in for the Android-PullToRefresh library's OnRefreshListener under its obfuscated name
// com.handmark.pulltorefresh.library.n: a(view) is called when the user pulls the view to refresh.
package com.handmark.pulltorefresh.library;

public interface n {

    void a(g refreshView);
}

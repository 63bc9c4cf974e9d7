// Stand-in for SmartRefreshLayout 1.x's RefreshLayout: the calls the app makes on the layout handed to its listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}

// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served): the calls that end a
// refresh or a load-more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadmore();

    RefreshLayout finishLoadmore(int delayed);
}

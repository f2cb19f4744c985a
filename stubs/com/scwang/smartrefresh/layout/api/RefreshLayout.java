/*
 * Stand-in for SmartRefreshLayout 1.0's RefreshLayout: the 2.0 kernel's interface plus the 1.0
 * spelling of finishLoadmore.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {

    com.scwang.smart.refresh.layout.api.RefreshLayout finishLoadmore();

    com.scwang.smart.refresh.layout.api.RefreshLayout finishLoadmore(int delayed);
}

// Stand-in for the SmartRefreshLayout library: what the app asks of a pull-to-refresh layout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    void finishRefresh(int delayed);

    void finishLoadMore(int delayed);
}

// Stand-in for SmartRefreshLayout 1.x's OnLoadMoreListener.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.LliL.LiliIlll;

public interface OnLoadMoreListener {
    void onLoadMore(LiliIlll refreshLayout);
}

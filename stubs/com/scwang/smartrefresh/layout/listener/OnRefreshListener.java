// Stand-in for SmartRefreshLayout 1.x's OnRefreshListener.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.LliL.LiliIlll;

public interface OnRefreshListener {
    void onRefresh(LiliIlll refreshLayout);
}

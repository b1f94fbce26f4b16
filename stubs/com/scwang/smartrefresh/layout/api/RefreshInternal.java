// Stand-in for SmartRefreshLayout 1.x's RefreshInternal: a header or footer view that shows the layout's status.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {
    View getView();

    /** null hides the status. */
    void showStatus(String text);
}

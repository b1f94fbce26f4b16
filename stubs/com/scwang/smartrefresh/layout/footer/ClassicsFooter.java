// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter: the same status line as ClassicsHeader, below the content.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class ClassicsFooter extends ClassicsHeader implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context);
    }
}

// Stand-in for SmartRefreshLayout 1.x's RefreshLayout under its obfuscated name; the listeners hand it over.
package com.scwang.smartrefresh.layout.LliL;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface LiliIlll extends RefreshLayout {
}

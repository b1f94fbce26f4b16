package com.ixvavik.aiczmj.ui.adapter;

import androidx.viewpager.widget.ViewPager;

/**
 * Tabs of the points history ("获得" / "消耗").
 */
public class HistoryNavigatorAdapter extends TabIndicatorAdapter {

    public void bindPager(ViewPager viewPager) {
        setViewPager(viewPager);
    }
}

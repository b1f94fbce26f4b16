package com.ixvavik.aiczmj.ui.adapter;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.CommonNavigatorAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Navigator adapter with one tab per title. Subclasses build the title views; a tapped title moves
 * viewPager to its page.
 */
public abstract class BaseIndicatorAdapter extends CommonNavigatorAdapter {

    protected ViewPager viewPager;
    protected List<String> titles = new ArrayList<>();

    /**
     * Clears the titles and the pager, so the adapter can be filled again.
     */
    public void init() {
        titles = new ArrayList<>();
        viewPager = null;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setTitles(String[] titles) {
        setTitles(Arrays.asList(titles));
    }

    public void setTitles(List<String> titles) {
        this.titles = new ArrayList<>(titles);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}

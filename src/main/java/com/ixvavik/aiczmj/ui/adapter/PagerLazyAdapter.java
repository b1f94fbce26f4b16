/*
 * Serves a fragment list to a ViewPager while keeping every page's fragment alive. getItemPosition
 * reports each page as changed, and destroyItem skips the base class removal, so a data-set change
 * makes the pager redo its page records while the fragments stay attached.
 */
package com.ixvavik.aiczmj.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 懒加载
 */
public class PagerLazyAdapter extends FragmentPagerAdapter {
    /**
     * Empty until setFragments, and the caller's list is held, not copied.
     */
    ArrayList<Fragment> mFragments = new ArrayList<>();

    public void setFragments(ArrayList<Fragment> mFragments) {
        this.mFragments = mFragments;
    }

    public PagerLazyAdapter(FragmentManager fm) {
        super(fm);
    }

    public PagerLazyAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public Fragment getItem(int i) {
        return mFragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and re-instantiate every page record. With
        // destroyItem empty, the existing fragments are reattached instead of being torn down.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are kept; nothing is destroyed here.
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}

/*
 * Serves a list of fragments to a ViewPager. getItem and getCount read mFragments directly, and
 * every page title is empty.
 */
package com.ixvavik.aiczmj.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PagerAdapter extends FragmentPagerAdapter {
    /**
     * Starts empty, so getCount is 0 before setFragments. setFragments holds the caller's list
     * rather than a copy.
     */
    ArrayList<Fragment> mFragments = new ArrayList<>();

    public ArrayList<Fragment> getFragments() {
        return mFragments;
    }

    public void setFragments(ArrayList<Fragment> mFragments) {
        this.mFragments = mFragments;
    }

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public PagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls this only when no fragment for that position is already in
        // the FragmentManager, and i must be below getCount.
        return mFragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}

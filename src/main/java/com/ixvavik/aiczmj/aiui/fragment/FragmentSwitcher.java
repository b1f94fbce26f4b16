/*
 * Switches which fragment a container shows by position, using FragmentPageSource's page title as
 * each fragment's tag, so titles must differ across positions. selectPosition and reselectCurrent
 * remove every tagged page and add a fresh fragment for the chosen one. showPosition and
 * setPosition keep existing fragments, hiding the rest and showing or creating the chosen one.
 * currentPosition starts at -1 (no selection); setDefaultPosition fills it only while unset, and
 * saveState/restoreState carry it across recreation.
 */
package com.ixvavik.aiczmj.aiui.fragment;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentSwitcher {

    private static final String EXTRA_CURRENT_POSITION = "extra_current_position";
    private FragmentManager fragmentManager;
    private FragmentPageSource fragmentProvider;
    @IdRes
    private int containerId;
    /**
     * -1 means nothing selected yet; saveState stores the value as is, including -1.
     */
    private int currentPosition = -1;
    private int defaultPosition;

    public FragmentSwitcher(FragmentManager fragmentManager, FragmentPageSource fragmentProvider, @IdRes int containerId) {
        this.fragmentManager = fragmentManager;
        this.fragmentProvider = fragmentProvider;
        this.containerId = containerId;
    }

    public void saveState(Bundle outState) {
        outState.putInt(EXTRA_CURRENT_POSITION, currentPosition);
    }

    public void restoreState(Bundle savedInstanceState) {
        // A missing key falls back to defaultPosition, so call setDefaultPosition first for that
        // fallback to apply; any non-null bundle overrides an earlier default.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(EXTRA_CURRENT_POSITION, defaultPosition);
        }
    }

    public void setDefaultPosition(int defaultPosition) {
        this.defaultPosition = defaultPosition;
        // Only an unset position takes the default, so calling this after restoreState keeps the
        // restored value.
        if (currentPosition == -1) {
            this.currentPosition = defaultPosition;
        }
    }


    public void selectPositionNow(int position) {
        this.selectPosition(position, false);
    }

    private void showOrAddFragment(int position, FragmentTransaction transaction) {
        String fragmentTag = fragmentProvider.getPageTitle(position);
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);

        // findFragmentByTag returns null when no fragment has the tag, and only then is a new one
        // created.
        if (fragment == null) {
            createAndAddFragment(position, transaction);
        } else {
            transaction.show(fragment);
        }
    }

    /**
     * Always creates a new fragment, so callers first remove any existing one under the tag, as
     * showPosition with isAddFragment and selectPosition do.
     */
    private void createAndAddFragment(int position, FragmentTransaction transaction) {
        Fragment fragment = fragmentProvider.createFragment(position);
        String fragmentTag = fragmentProvider.getPageTitle(position); // 使用标题为Tag
        transaction.add(containerId, fragment, fragmentTag);
    }

    /**
     * Removes every page's fragment and commits without adding one, leaving the container empty.
     */
    public void commitTransaction(boolean immediate) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        detachAll(transaction);
        if (immediate) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }


    public void showPosition(int position, boolean isAddFragment, boolean isCommitImmediately) {
        this.currentPosition = position;

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        int count = fragmentProvider.getCount();
        // With three pages and position 1, pages 0 and 2 are hidden if present. Page 1 is shown or
        // created, or with isAddFragment removed and re-created in the same transaction.
        for (int index = 0; index < count; index++) {
            if (position == index) {
                if (isAddFragment) {
                    detachFragment(position, fragmentTransaction);
                    createAndAddFragment(position, fragmentTransaction);
                } else {
                    showOrAddFragment(index, fragmentTransaction);
                }
            } else {
                attachFragment(index, fragmentTransaction);
            }
        }

        if (isCommitImmediately) {
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void setPosition(int position) {
        this.setPositionAsync(position, false);
    }

    /**
     * Returns null when no fragment is currently added under that position's tag.
     */
    public Fragment getFragment(int position) {
        String fragmentTag = fragmentProvider.getPageTitle(position);
        return this.fragmentManager.findFragmentByTag(fragmentTag);
    }

    /**
     * @param position
     * @param isAddFragment 为true时重新创建当前位置的Fragment
     */
    public void setPositionAsync(int position, boolean isAddFragment) {
        this.showPosition(position, isAddFragment, false);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Every page goes through detachAll first. A new fragment is then always created for the
     * position, even if one already exists under that tag. The immediate flag chooses commitAllowingStateLoss over commit.
     */
    public void selectPosition(int position, boolean immediate) {
        this.currentPosition = position;
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        this.detachAll(transaction);
        createAndAddFragment(position, transaction);
        if (immediate) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    public void commit() {
        this.commitTransaction(false);
    }

    private void detachAll(FragmentTransaction fragmentTransaction) {
        int count = fragmentProvider.getCount();
        for (int index = 0; index < count; index++) {
            detachFragment(index, fragmentTransaction);
        }
    }

    /**
     * Removes rather than detaches, so once the transaction runs, a lookup by this tag finds
     * nothing and the next selection creates a fresh fragment.
     */
    private void detachFragment(int position, FragmentTransaction fragmentTransaction) {
        String fragmentTag = fragmentProvider.getPageTitle(position);
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
    }

    /**
     * Hides rather than attaches, keeping the fragment in the manager so a later showPosition can
     * show it again.
     */
    private void attachFragment(int position, FragmentTransaction fragmentTransaction) {
        String fragmentTag = fragmentProvider.getPageTitle(position); // 使用标题为Tag
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            fragmentTransaction.hide(fragment);
        }
    }


    /**
     * Relies on currentPosition having been set by a selection, setDefaultPosition or
     * restoreState.
     */
    public Fragment getCurrentFragment() {
        return getFragment(currentPosition);
    }

    public void reselectCurrent() {
        this.selectPositionNow(currentPosition);

    }


}

/*
 * Builds the clickable tab titles for a case-type pager strip and tracks which tab is highlighted.
 * getTitleView inflates each title, stores it in titleViews at its position, and wires the pager
 * callbacks and a click handler. selectItem uses that list to move the selected state from the old
 * title to the new one. A tap moves the page, calls selectItem, then notifies the
 * PageSelectedListener. Highlighting is done only through the selected state of the text and its
 * background view.
 */
package com.ixvavik.aiczmj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.ilL1lLlu4e28_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * 案例类型切换适配器
 */
public class DrawCaseIndicatorAdapter extends BaseIndicatorAdapter {

    /**
     * Callback for a tab tap. It runs after the page and the highlight are both updated, so
     * getSelectedIndex already returns the tapped position.
     */
    public interface PageSelectedListener {
        void onPageSelected(int position);
    }

    private ViewPager boundViewPager;
    private PageSelectedListener pageListener;
    /**
     * Index of the highlighted title. It may hold a position with no stored view, in which case
     * nothing is highlighted.
     */
    private int selectedIndex = 0;
    /**
     * Title views by position, filled by getTitleView. Slots for positions not yet built stay
     * null.
     */
    private List<CommonPagerTitleView> titleViews = new ArrayList<>();

    /**
     * Toggles the same two views as the pager callbacks, so a tap and a pager change give the same
     * look.
     */
    private void setTitleSelected(CommonPagerTitleView view, boolean selected) {
        TextView titleTv = view.findViewById(R.id.indicator_text);
        View ll = view.findViewById(R.id.llBg);
        titleTv.setSelected(selected);
        ll.setSelected(selected);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Clears the old highlight before storing the new index. Out-of-range or null entries are
     * skipped rather than failing. Example: with three titles and selectedIndex 0, selectItem(2)
     * unselects title 0 and selects title 2.
     */
    public void selectItem(int position) {
        if (selectedIndex >= 0 && selectedIndex < titleViews.size()) {
            CommonPagerTitleView oldView = titleViews.get(selectedIndex);
            if (oldView != null) {
                setTitleSelected(oldView, false);
            }
        }
        selectedIndex = position;
        if (position >= 0 && position < titleViews.size()) {
            CommonPagerTitleView newView = titleViews.get(position);
            if (newView != null) {
                setTitleSelected(newView, true);
            }
        }
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
        this.boundViewPager = viewPager;
    }

    public void setPageListener(PageSelectedListener listener) {
        this.pageListener = listener;
    }

    @Override
    public ilL1lLlu4e28_2 getTitleView(Context context, final int position) {
        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
        commonPagerTitleView.setContentView(R.layout.layout_draw_case_indicator);
        final TextView titleTv = commonPagerTitleView.findViewById(R.id.indicator_text);
        final View ll = commonPagerTitleView.findViewById(R.id.llBg);
        // Grow the list so the view can be stored at its position
        while (titleViews.size() <= position) {
            titleViews.add(null);
        }
        // For position 2 on an empty list, the loop adds three nulls and this replaces index 2.
        // Indexes 0 and 1 stay null until their titles are built.
        titleViews.set(position, commonPagerTitleView);
        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.LliL_2() {
            @Override
            public void l丨(int index, int totalCount) {
                titleTv.setSelected(true);
                ll.setSelected(true);
            }

            @Override
            public void iiLl丨11LI(int index, int totalCount) {
                titleTv.setSelected(false);
                ll.setSelected(false);
            }

            // The callbacks carrying leave and enter percentages are empty, so the highlight
            // switches at once instead of following the swipe.
            @Override
            public void LliL(int index, int totalCount, float leavePercent, boolean leftToRight) {

            }

            @Override
            public void ilL1lLl丨(int index, int totalCount, float enterPercent, boolean leftToRight) {

            }
        });
        commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null-checked, so a tap with no pager bound still updates the highlight and the
                // listener.
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
                selectItem(position);
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });
        titleTv.setText(titles.get(position));
        return commonPagerTitleView;
    }

    /**
     * Supplies no indicator view; only the title styling marks the chosen tab.
     */
    @Override
    public net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.lu4e28_2 getIndicator(Context context) {
        return null;
    }
}

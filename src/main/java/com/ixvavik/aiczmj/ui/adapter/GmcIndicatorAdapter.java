/*
 * Builds each tab title for a pager strip from layout_gmc_indicator and toggles only the text
 * view's selected state, so any change in look follows from how that layout reacts to the selected
 * state. Tapping a title moves the inherited viewPager to that title's position and then records
 * the click with the Gravity Engine tracker.
 */
package com.ixvavik.aiczmj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.ilL1lLlu4e28_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.lu4e28_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class GmcIndicatorAdapter extends BaseIndicatorAdapter{

    @Override
    public ilL1lLlu4e28_2 getTitleView(Context context, final int position) {
        CommonPagerTitleView gradientPagerTitleView = new CommonPagerTitleView(context);
        gradientPagerTitleView.setContentView(R.layout.layout_gmc_indicator);
        final TextView titleTv = (TextView) gradientPagerTitleView.findViewById(R.id.indicator_text);

        // The first callback marks the text selected and the second clears it. The two percentage
        // callbacks below are empty, so nothing changes mid-swipe.
        gradientPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.LliL_2() {
            @Override
            public void l丨(int index, int totalCount) {
                titleTv.setSelected(true);
            }

            @Override
            public void iiLl丨11LI(int index, int totalCount) {
                titleTv.setSelected(false);
            }


            @Override
            public void LliL(int index, int totalCount, float leavePercent, boolean leftToRight) {
            }

            @Override
            public void ilL1lLl丨(int index, int totalCount, float enterPercent, boolean leftToRight) {
            }
        });
        gradientPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per title, so each tap jumps straight to its own page.
                viewPager.setCurrentItem(position);
                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });
        // Text comes from the inherited titles list, so position has to be a valid index into it.
        titleTv.setText(titles.get(position));
        return gradientPagerTitleView;
    }

    /**
     * No indicator view is supplied.
     */
    @Override
    public lu4e28_2 getIndicator(Context context) {
        return null;
    }
}

package com.ixvavik.aiczmj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.ilL1lLlu4e28_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.lu4e28_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * Equal tabs whose text view follows the selection through its selected flag.
 */
public class TabIndicatorAdapter extends BaseIndicatorAdapter {

    @Override
    public ilL1lLlu4e28_2 getTitleView(Context context, final int position) {
        CommonPagerTitleView titleView = new CommonPagerTitleView(context);
        titleView.setContentView(R.layout.layout_tab_indicator);
        final TextView titleTv = titleView.findViewById(R.id.indicator_text);
        titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.LliL_2() {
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
        titleView.setOnClickListener(v -> {
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
            GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
        });
        titleTv.setText(titles.get(position));
        return titleView;
    }

    @Override
    public lu4e28_2 getIndicator(Context context) {
        return null;
    }
}

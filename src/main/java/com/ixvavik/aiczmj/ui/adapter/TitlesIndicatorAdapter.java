/*
 * Builds tab titles for a pager strip. The selected title is larger, bold and in title_color, with
 * its extra image view shown. Other titles are smaller, normal weight and in second_color, with
 * that view hidden. Each state change sets layout params, visibility, color, size and typeface
 * directly rather than relying on the selected state. Tapping a title moves the inherited
 * viewPager to its page and logs the click.
 */
package com.ixvavik.aiczmj.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.utils.Utils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.ilL1lLlu4e28_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.lu4e28_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class TitlesIndicatorAdapter extends BaseIndicatorAdapter{

    @Override
    public ilL1lLlu4e28_2 getTitleView(Context context, final int position) {
        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
        commonPagerTitleView.setContentView(R.layout.layout_titles_indicator);
        final TextView titleTv = commonPagerTitleView.findViewById(R.id.home_indicator_text);
        final View indicatorImage = commonPagerTitleView.findViewById(R.id.home_indicator_ima);
        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.LliL_2() {
            @Override
            public void iiLl丨11LI(int index, int totalCount) {
                RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,Utils.dip2px(context,30));
                p.setMargins(0,Utils.dip2px(context,3),0,0);
                titleTv.setLayoutParams(p);

                indicatorImage.setVisibility(View.GONE);
                titleTv.setTextColor(ContextCompat.getColor(context, R.color.second_color));
                titleTv.setTextSize(18);
                titleTv.setTypeface(null, Typeface.NORMAL);
            }

            @Override
            public void l丨(int index, int totalCount) {
                RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,Utils.dip2px(context,30));
                p.setMargins(0,0,0,0);
                titleTv.setLayoutParams(p);

                indicatorImage.setVisibility(View.VISIBLE);
                titleTv.setTextSize(20);
                titleTv.setTextColor(ContextCompat.getColor(context, R.color.title_color));

                titleTv.setTypeface(null, Typeface.BOLD);

            }


            // The percentage callbacks are empty, so the styling jumps between the two states
            // rather than blending.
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
                // position is captured per title, so each tap jumps to that title's own page.
                viewPager.setCurrentItem(position);
                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });
        // Text comes from the inherited titles list at this position.
        titleTv.setText(titles.get(position));
        return commonPagerTitleView;
    }

    @Override
    public lu4e28_2 getIndicator(Context context) {
        return null;
    }
}

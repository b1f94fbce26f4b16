/*
 * Builds equal-width tab titles for a pager strip, sizing every title so the tabs share the screen
 * width less 48 dp. The selected title gets white bold 15 sp text and the
 * bg_member_ui_tab_selected background. Other titles get normal text in
 * ai_comic_home_blue_secondary and bg_member_ui_tab_normal. Bold and normal are applied by
 * rewrapping the text in a SpannableString. A tap moves the inherited viewPager to the title's
 * page and logs the click.
 */
package com.ixvavik.aiczmj.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.ilL1lLlu4e28_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.lu4e28_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class VipCenterIndicatorAdapter extends BaseIndicatorAdapter{

    @Override
    public ilL1lLlu4e28_2 getTitleView(final Context context, final int position) {
        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
        commonPagerTitleView.setContentView(R.layout.layout_vip_center_indicator);
        final TextView titleTv = (TextView) commonPagerTitleView.findViewById(R.id.indicator_text);
        final View ll =  commonPagerTitleView.findViewById(R.id.indicator_ll);

        // Horizontal space kept off the tabs, subtracted from the screen width below.
        int indicatorWidth = dp2px(context,48);
        // At least 1, so an empty titles list cannot cause a division by zero.
        int maxData = Math.max(1, titles.size());
        // Split the screen width, minus the side padding, evenly among the tabs
        int itemWidth = Math.max(0, (context.getResources().getDisplayMetrics().widthPixels - indicatorWidth) / maxData);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Set on the title view itself, so every title in the strip gets the same width.
        commonPagerTitleView.setLayoutParams(params);

        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.LliL_2() {
            @Override
            public void l丨(int index, int totalCount) {
                titleTv.setTextColor(Color.parseColor("#FFFFFF"));
                titleTv.setTextSize(15);
                // Rebuilt from the plain string, so the bold span replaces whatever span the
                // unselected state left.
                SpannableString spannableString = new SpannableString(titleTv.getText().toString());
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
                titleTv.setText(spannableString);
                ll.setBackgroundResource(R.drawable.bg_member_ui_tab_selected);
            }

            @Override
            public void iiLl丨11LI(int index, int totalCount) {
                // Size stays 15 sp. Only color, weight and background differ from the selected
                // state.
                titleTv.setTextColor(context.getResources().getColor(R.color.ai_comic_home_blue_secondary));
                titleTv.setTextSize(15);
                SpannableString spannableString = new SpannableString(titleTv.getText().toString());
                spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, spannableString.length(), 0);
                titleTv.setText(spannableString);
                ll.setBackgroundResource(R.drawable.bg_member_ui_tab_normal);
            }

            // The percentage callbacks are empty, so the style switches at once.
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
                viewPager.setCurrentItem(position);
                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });
        titleTv.setText(titles.get(position));
        return commonPagerTitleView;
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example, at
     * density 1.33, 48 dp is 63.84, plus 0.5 gives 64.34, which casts to 64.
     */
    private int dp2px(Context context, int dp){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (scale * dp + 0.5f);
    }
    /**
     * No indicator view is supplied.
     */
    @Override
    public lu4e28_2 getIndicator(Context context) {
        return null;
    }
}

/*
 * Builds tab titles for a pager strip. The selected title is bold, in title_color, and shows the
 * indicator_ima view. Other titles are normal weight in #666666 with that view hidden. Both states
 * use 19 sp, so the size never changes. Weight is applied by rewrapping the current text in a
 * SpannableString rather than by typeface. A tap moves the inherited viewPager to that title's
 * page and logs the click.
 */
package com.ixvavik.aiczmj.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.ilL1lLlu4e28_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.lu4e28_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class VideoInnovationIndicatorAdapter extends BaseIndicatorAdapter{

    @Override
    public ilL1lLlu4e28_2 getTitleView(Context context, final int position) {
        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
        commonPagerTitleView.setContentView(R.layout.layout_video_innovation_indicator);
        final TextView titleTv = (TextView) commonPagerTitleView.findViewById(R.id.indicator_text);
        final View indicatorImage = commonPagerTitleView.findViewById(R.id.indicator_ima);
        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.LliL_2() {
            @Override
            public void l丨(int index, int totalCount) {
                indicatorImage.setVisibility(View.VISIBLE);
                titleTv.setTextSize(19);
                titleTv.setTextColor(ContextCompat.getColor(context, R.color.title_color));

                // Rebuilding from toString() drops any earlier span, so the bold span set here is
                // the only style on the text. It covers index 0 to the length, for example 0 to 4
                // for a four-character title.
                SpannableString spannableString = new SpannableString(titleTv.getText().toString());
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
                titleTv.setText(spannableString);
            }

            @Override
            public void iiLl丨11LI(int index, int totalCount) {
                indicatorImage.setVisibility(View.GONE);
                titleTv.setTextSize(19);
                titleTv.setTextColor(Color.parseColor("#666666"));

                // The NORMAL span takes the bold one's place because the text is again rebuilt
                // from its plain string.
                SpannableString spannableString = new SpannableString(titleTv.getText().toString());
                spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, spannableString.length(), 0);
                titleTv.setText(spannableString);
            }


            // The percentage callbacks are empty, so the restyling happens only when the selection
            // changes.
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
        // Set after the listener is attached. The callbacks read this text back whenever they
        // restyle it.
        titleTv.setText(titles.get(position));
        return commonPagerTitleView;
    }

    @Override
    public lu4e28_2 getIndicator(Context context) {
        return null;
    }
}

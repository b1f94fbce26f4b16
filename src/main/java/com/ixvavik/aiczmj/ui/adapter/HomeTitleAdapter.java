/*
 * Builds the home tab titles for a CommonNavigator. Each title view inflates
 * layout_home_indicator, takes its label from the inherited titles list, and moves the inherited
 * viewPager to its own index when tapped. Two listener callbacks switch the label between an
 * emphasized form (theme color, 16sp, bold, icon shown) and a plain form (title color, 14sp,
 * normal, icon hidden), and the other two are empty. getIndicator returns null, so no indicator
 * object is supplied.
 */
package com.ixvavik.aiczmj.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.ilL1lLlu4e28_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.lu4e28_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class HomeTitleAdapter extends BaseIndicatorAdapter {
    @Override
    public lu4e28_2 getIndicator(Context context) {
        return null;
    }

    @Override
    public ilL1lLlu4e28_2 getTitleView(Context context, int i) {
        CommonPagerTitleView view = new CommonPagerTitleView(context);
        view.setContentView(R.layout.layout_home_indicator);
        final TextView titleText = view.findViewById(R.id.home_indicator_text);
        final ImageView icon = view.findViewById(R.id.home_indicator_ima);
        view.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            @Override
            public void LliL(int i, int i1, float v, boolean b) {

            }

            @Override
            public void ilL1lLl丨(int i, int i1, float v, boolean b) {

            }

            @Override
            public void iiLl丨11LI(int i, int i1) {
                icon.setVisibility(View.GONE);
                titleText.setTextColor(ContextCompat.getColor(context, R.color.title_color));
                titleText.setTextSize(14);
                // toString drops any earlier span, so after the rewrap the NORMAL span is the only
                // style on the text.
                SpannableString s = new SpannableString(titleText.getText().toString());
                s.setSpan(new StyleSpan(Typeface.NORMAL), 0, s.length(), 0);
                titleText.setText(s);
            }

            @Override
            public void l丨(int i, int i1) {
                icon.setVisibility(View.VISIBLE);
                titleText.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                titleText.setTextSize(16);
                // Same rewrap as the plain callback, now with BOLD. The sizes are in sp, because
                // the one-argument setTextSize uses scaled pixels.
                SpannableString s = new SpannableString(titleText.getText().toString());
                s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
                titleText.setText(s);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // i here is the title's index captured from getTitleView, not a callback
                // parameter. The tap is then logged with an empty label.
                viewPager.setCurrentItem(i);
                GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
            }
        });
        // titles must hold an entry for i. Both style callbacks read this text back from the
        // TextView rather than from titles.
        titleText.setText(titles.get(i));
        return view;
    }
}

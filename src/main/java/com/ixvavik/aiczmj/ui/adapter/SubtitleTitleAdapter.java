/*
 * Builds subtitle tab titles that each carry an icon. Each view inflates
 * layout_sub_titles_indicator, takes its label from the inherited titles list, and moves the
 * inherited viewPager to its index when tapped. Two listener callbacks switch between a
 * highlighted look (bottom image visible, selected icon) and a plain look (bottom image invisible,
 * normal icon), each with its own fixed hex text color and both at 15sp. The other two callbacks
 * are empty.
 */
package com.ixvavik.aiczmj.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.ilL1lLlu4e28_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI.lu4e28_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class SubtitleTitleAdapter extends BaseIndicatorAdapter {
    /**
     * Indexed by the callback's first argument, in step with normalIcons. Both arrays hold three
     * entries, so restyling a title at index 3 or above would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] selectedIcons = new int[]{
            R.mipmap.ic_subtitles_text_sel,
            R.mipmap.ic_subtitles_style_sel,
            R.mipmap.ic_subtitles_size_sel
    };

    private static final int[] normalIcons = new int[]{
            R.mipmap.ic_subtitles_text_nor,
            R.mipmap.ic_subtitles_style_nor,
            R.mipmap.ic_subtitles_size_nor
    };

    @Override
    public lu4e28_2 getIndicator(Context context) {
        return null;
    }

    @Override
    public ilL1lLlu4e28_2 getTitleView(Context context, int i) {
        CommonPagerTitleView view = new CommonPagerTitleView(context);
        view.setContentView(R.layout.layout_sub_titles_indicator);
        final TextView titleText = view.findViewById(R.id.subtitles_indicator_text);
        final ImageView iconView = view.findViewById(R.id.subtitles_indicator_ima);
        final ImageView bottomView = view.findViewById(R.id.subtitles_bottom_ima);
        view.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            @Override
            public void LliL(int i, int i1, float v, boolean b) {

            }

            @Override
            public void ilL1lLl丨(int i, int i1, float v, boolean b) {

            }

            @Override
            public void iiLl丨11LI(int i, int i1) {
                // INVISIBLE rather than GONE keeps the bottom image's space, so the title does not
                // shift between states.
                bottomView.setVisibility(View.INVISIBLE);
                titleText.setTextColor(Color.parseColor("#7D7D7D"));
                titleText.setTextSize(15);
                // The icon uses the callback's own i, which shadows getTitleView's i inside these
                // methods.
                iconView.setImageResource(normalIcons[i]);
            }

            @Override
            public void l丨(int i, int i1) {
                bottomView.setVisibility(View.VISIBLE);
                titleText.setTextColor(Color.parseColor("#434343"));
                titleText.setTextSize(15);
                iconView.setImageResource(selectedIcons[i]);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here i is getTitleView's parameter, because onClick has no i of its own.
                viewPager.setCurrentItem(i);
                GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
            }
        });
        // titles must have an entry at i.
        titleText.setText(titles.get(i));
        return view;
    }
}

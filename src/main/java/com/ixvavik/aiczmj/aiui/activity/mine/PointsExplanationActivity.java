/*
 * Fills the activity_vip_text layout with the vip_points_explanation string under the title 积分说明.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.BaseActivity;

/**
 * Explains how points are got and spent.
 */
public class PointsExplanationActivity extends BaseActivity {

    /**
     * Unlike HelpActivity.start, this adds no FLAG_ACTIVITY_NEW_TASK, so context should be an
     * Activity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PointsExplanationActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_text;
    }

    @Override
    protected void initView() {
        setTitleView("积分说明");
        ((TextView) findViewById(R.id.vip_text_tv)).setText(R.string.vip_points_explanation);
    }
}

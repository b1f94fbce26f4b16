/*
 * Shows the membership benefits text from the string resource vip_equity_explanation.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.BaseActivity;

/**
 * Explains what a membership gives.
 */
public class EquityExplanationActivity extends BaseActivity {

    /**
     * No new-task flag is added, so callers should pass an Activity context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, EquityExplanationActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_text;
    }

    @Override
    protected void initView() {
        setTitleView("权益说明");
        ((TextView) findViewById(R.id.vip_text_tv)).setText(R.string.vip_equity_explanation);
    }
}

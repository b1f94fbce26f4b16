/*
 * Fills the activity_vip_text layout with the vip_service_description string under a fixed title.
 * PointsExplanationActivity uses the same layout and view with another string.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import android.widget.TextView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.BaseActivity;

/**
 * The membership service terms in short.
 */
public class MemberServiceDescriptionActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_text;
    }

    @Override
    protected void initView() {
        setTitleView("会员服务说明");
        ((TextView) findViewById(R.id.vip_text_tv)).setText(R.string.vip_service_description);
    }
}

/*
 * Turns the shared start-page layout into a rating prompt. The content text names the app through
 * its app_name string, and the action text is labelled, made visible and wired to
 * AboutActivity.launchMarket with this app's own package name and a null third argument.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import android.view.View;
import android.widget.TextView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.BaseActivity;

/**
 * 评价: asks for a rating and opens the app's page in the app store.
 */
public class EvaActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_page;
    }

    @Override
    protected void initView() {
        setTitleView("评价我们");
        ((TextView) findViewById(R.id.m_content_tv)).setText("喜欢" + getString(R.string.app_name) + "吗？去应用市场给我们一个好评吧，您的鼓励是我们前进的动力。");
        TextView actionTv = findViewById(R.id.m_action_tv);
        actionTv.setText("去评价");
        actionTv.setVisibility(View.VISIBLE);
        actionTv.setOnClickListener(view -> AboutActivity.launchMarket(this, getPackageName(), null));
    }
}

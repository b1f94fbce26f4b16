/*
 * Lists one entry per problem type in the start-page layout. Tapping an entry opens
 * FeedBackActivity with that type's text as its EXTRA_TYPE and closes this picker.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.BaseActivity;

/**
 * 投诉举报: picks the kind of problem, then opens the feedback form for it.
 */
public class FeedBackTypeActivity extends BaseActivity {

    /**
     * Entries appear in this order, and each string is both the label shown and the exact value
     * the form uses as its title and prefix.
     */
    private static final String[] TYPES = {"功能异常", "会员与支付", "内容投诉举报", "其他建议"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_page;
    }

    @Override
    protected void initView() {
        setTitleView("投诉举报");
        ((TextView) findViewById(R.id.m_content_tv)).setText("请选择问题类型");
        LinearLayout contentLl = findViewById(R.id.m_content_ll);
        for (String type : TYPES) {
            TextView entry = (TextView) LayoutInflater.from(this).inflate(R.layout.start_item_entry, contentLl, false);
            entry.setText(type);
            entry.setOnClickListener(view -> {
                Intent intent = new Intent(this, FeedBackActivity.class);
                intent.putExtra(FeedBackActivity.EXTRA_TYPE, type);
                startActivity(intent);
                // Because this picker finishes here, back from the form skips it.
                finish();
            });
            contentLl.addView(entry);
        }
    }
}

/*
 * Shows a fixed notice in the start-page content text. The notice is built by putting the app_name
 * string in front of two paragraphs separated by a blank line.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import android.widget.TextView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.BaseActivity;

/**
 * 公示信息: the notice on the app's AI generated content.
 */
public class PublicityActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_page;
    }

    @Override
    protected void initView() {
        setTitleView("公示信息");
        ((TextView) findViewById(R.id.m_content_tv)).setText(getString(R.string.app_name)
                + "提供的生成式人工智能服务，其生成的文字、图片、音频与视频均添加“AI生成”标识。"
                + "\n\n请勿利用本服务生成违法或侵权内容；发现不良内容可通过“我的-投诉举报”反馈，我们将及时处理。");
    }
}

/*
 * Shows the PC version's address from the remote config with a button that copies it.
 */
package com.ixvavik.aiczmj.aiui.activity;

import android.view.View;
import android.widget.TextView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.ClipboardHelper;
import com.ixvavik.aiczmj.aidraw.GrayControl;

/**
 * 电脑版: the address of the PC version, which the button copies.
 */
public class PCActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_page;
    }

    @Override
    protected void initView() {
        setTitleView("电脑版");
        // The link is read once here, so a config change while the screen is open is not shown.
        String link = GrayControl.getInstance().getPcLink();
        TextView contentTv = findViewById(R.id.m_content_tv);
        contentTv.setText("在电脑浏览器中打开以下地址，即可使用电脑版：\n\n" + link);
        TextView actionTv = findViewById(R.id.m_action_tv);
        actionTv.setText("复制地址");
        actionTv.setVisibility(View.VISIBLE);
        // Copying goes through ClipboardHelper with this activity as context.
        actionTv.setOnClickListener(view -> ClipboardHelper.getInstance().tryCopy(this, link));
    }
}

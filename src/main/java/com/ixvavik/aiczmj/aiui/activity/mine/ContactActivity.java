/*
 * Shows the contact phone number and mail address from the remote config, read when the screen
 * opens.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import android.widget.TextView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.GrayControl;
import com.ixvavik.aiczmj.aiui.activity.BaseActivity;

/**
 * 联系我们: the phone number and mail address from the remote config.
 */
public class ContactActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_page;
    }

    @Override
    protected void initView() {
        // Both values come from GrayControl's current config, as they were when the screen opened.
        setTitleView("联系我们");
        ((TextView) findViewById(R.id.m_content_tv)).setText("联系电话：" + GrayControl.getInstance().getContactNumber()
                + "\n\n联系邮箱：" + GrayControl.getInstance().getContactMail());
    }
}

/*
 * Lists the service phone, mail and service numbers from the remote config, with a button that
 * opens the online service.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.GrayControl;
import com.ixvavik.aiczmj.aiui.activity.BaseActivity;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

import java.util.List;

/**
 * 联系客服: the service contacts from the remote config, and the online service.
 */
public class ContactCustomerServiceActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_page;
    }

    @Override
    protected void initView() {
        setTitleView("联系客服");
        GrayControl grayControl = GrayControl.getInstance();
        StringBuilder content = new StringBuilder();
        content.append("客服电话：").append(grayControl.getContactNumber());
        content.append("\n\n客服邮箱：").append(grayControl.getContactMail());
        // The service numbers line appears only when the list is non-null and non-empty; the
        // numbers are joined with a full-width comma, e.g. "客服号：A，B".
        List<String> numbers = grayControl.getCustomerServiceNumbers();
        if (numbers != null && !numbers.isEmpty()) {
            content.append("\n\n客服号：").append(TextUtils.join("，", numbers));
        }
        ((TextView) findViewById(R.id.m_content_tv)).setText(content);
        TextView actionTv = findViewById(R.id.m_action_tv);
        actionTv.setText("在线客服");
        actionTv.setVisibility(View.VISIBLE);
        // Opens Unicorn's service screen titled "在线客服", with "我的" as the consult source title.
        actionTv.setOnClickListener(view ->
                Unicorn.openServiceActivity(this, "在线客服", new ConsultSource(null, "我的", null)));
    }
}

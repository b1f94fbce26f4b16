/*
 * Writes the user's profile as one block of text into the start-page content view. Name, id and
 * phone come from UserManager, and membership comes from CommonSetting.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import android.text.TextUtils;
import android.widget.TextView;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.aiui.activity.BaseActivity;
import com.ixvavik.aiczmj.utils.CommonSetting;

/**
 * 个人资料: the logged-in user's name, id, phone and membership.
 */
public class UserInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_page;
    }

    @Override
    protected void initView() {
        setTitleView("个人资料");
        UserManager user = UserManager.getInstance();
        String vipStatus = CommonSetting.instance().getVipStatus();
        // Status 1 shows the end time and 0 means expired. Any other value, including null, reads
        // as not a member.
        String vip = "1".equals(vipStatus) ? "会员，到期时间 " + CommonSetting.instance().getVipEndTime()
                : "0".equals(vipStatus) ? "会员已过期" : "非会员";
        TextView contentTv = findViewById(R.id.m_content_tv);
        // An empty nickName falls back to displayName, which then goes through the same valueOf
        // check.
        contentTv.setText("昵称：" + valueOf(TextUtils.isEmpty(user.nickName) ? user.displayName : user.nickName)
                + "\n\n用户ID：" + valueOf(user.userId)
                + "\n\n手机号：" + valueOf(user.phone)
                + "\n\n会员：" + vip);
    }

    /**
     * Missing values and the literal text null both become 未设置; for example, a phone stored as
     * "null" is shown as 未设置.
     */
    private static String valueOf(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value) ? "未设置" : value;
    }
}

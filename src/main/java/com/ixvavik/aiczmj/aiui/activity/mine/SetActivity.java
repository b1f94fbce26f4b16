/*
 * Settings menu in which each row opens a screen. The profile row checks login first. The logout
 * text is shown only if the user was logged in when the screen was built; it logs out through
 * LoginManager and closes the screen.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import android.content.Intent;
import android.view.View;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.LoginManager;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.aiui.activity.BaseActivity;
import com.ixvavik.aiczmj.aiui.activity.personal.PersonalActivity;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.baseutils.toast.ToastUtils;

/**
 * 设置: the profile, the personal information list, about, and logging out.
 */
public class SetActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void initView() {
        setTitleView("设置");
        findViewById(R.id.m_userinfo_ll).setOnClickListener(view -> {
            // Login is checked at click time, so a user who logged in after this screen opened
            // still reaches UserInfoActivity.
            if (UserManager.getInstance().isLogin()) {
                startActivity(new Intent(this, UserInfoActivity.class));
            } else {
                Utils.goLogin(this);
            }
        });
        findViewById(R.id.m_personal_ll).setOnClickListener(view -> startActivity(new Intent(this, PersonalActivity.class)));
        findViewById(R.id.m_about_ll).setOnClickListener(view -> startActivity(new Intent(this, AboutActivity.class)));
        View logoutTv = findViewById(R.id.m_logout_tv);
        // Visibility is decided once, when the view is built. A login made later while this screen
        // stays open does not reveal the logout text.
        logoutTv.setVisibility(UserManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        logoutTv.setOnClickListener(view -> {
            LoginManager.getInstance(this).logout();
            ToastUtils.show(this, "已退出登录");
            finish();
        });
    }
}

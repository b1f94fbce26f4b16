package com.ixvavik.aiczmj.aiui.activity.mine;

import android.content.Intent;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.BaseActivity;

/**
 * Login entry: lists the ways to log in and opens the chosen one. The "key" extra (back leaves
 * the app instead of closing the screen) is handed on.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        setTitleView("登录");
        findViewById(R.id.m_mobile_ll).setOnClickListener(view -> {
            Intent intent = new Intent(this, MobileLoginActivity.class);
            intent.putExtra("key", getIntent().getBooleanExtra("key", false));
            startActivity(intent);
            finish();
        });
    }
}

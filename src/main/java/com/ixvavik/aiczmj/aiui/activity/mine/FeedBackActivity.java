/*
 * Collects feedback text and an optional contact, and submits both through
 * AiDrawManager.sendOpinion. The optional type extra does two jobs: it replaces the default title,
 * and it is put in front of the text inside 【】 brackets. Only the success callback is handled
 * here, and the screen closes after it.
 */
package com.ixvavik.aiczmj.aiui.activity.mine;

import android.text.TextUtils;
import android.widget.EditText;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.AiDrawManager;
import com.ixvavik.aiczmj.aidraw.BaseRequester;
import com.ixvavik.aiczmj.aiui.activity.BaseActivity;
import com.ixvavik.baseutils.toast.ToastUtils;

/**
 * 意见反馈: sends the text and a contact to the server as an opinion. A type picked on
 * FeedBackTypeActivity leads the text.
 */
public class FeedBackActivity extends BaseActivity {

    /**
     * Set by FeedBackTypeActivity. When it is missing or empty, the title stays 意见反馈 and the text
     * is sent without a prefix.
     */
    public static final String EXTRA_TYPE = "type";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        setTitleView(TextUtils.isEmpty(type) ? "意见反馈" : type);
        EditText contentEt = findViewById(R.id.m_content_et);
        EditText contactEt = findViewById(R.id.m_contact_et);
        findViewById(R.id.m_submit_tv).setOnClickListener(view -> {
            String content = contentEt.getText().toString().trim();
            // Content is trimmed first, so whitespace-only input is refused; the contact may be
            // empty.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(this, "请输入反馈内容");
                return;
            }
            // For example, type 功能异常 and content 无法登录 are sent as 【功能异常】无法登录.
            String text = TextUtils.isEmpty(type) ? content : "【" + type + "】" + content;
            AiDrawManager.getInstance(getApplicationContext()).sendOpinion(this, text, contactEt.getText().toString().trim(), new BaseRequester.SuccessCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils.show(FeedBackActivity.this, "提交成功，感谢您的反馈");
                    finish();
                }
            });
        });
    }
}

/*
 * Shows a dialog whose text asks the user to read and agree to the membership agreement, and also
 * the renewal agreement when the agreement type is 1. In onCreate the text is built as a
 * SpannableString in which each bracketed title becomes a blue clickable span that opens
 * HelpActivity with that agreement's title and URL. The close icon only dismisses. The confirm
 * button first calls the ParamsListener's onClose and then dismisses, and both clicks are reported
 * to GravityEngineAutoTrackHelper. setAgreementType must be called before the dialog is first
 * shown, since the type is read only in onCreate, and setListener before confirm is pressed.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.mine.HelpActivity;
import com.ixvavik.aiczmj.callback.ParamsListener;

public class AgreementDialog2 extends Dialog {

    Context context;
    private TextView agreementTextView;
    ParamsListener listener;
    int tag;

    /**
     * 1：显示会员协议和续费协议；其他值：只显示会员协议
     */
    private int agreementType = 0;

    public AgreementDialog2(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setAgreementType(int agreementType) {
        this.agreementType = agreementType;
    }

    /**
     * Must run after setContentView, since both views are looked up in the dialog's layout;
     * onCreate calls it as its last step.
     */
    public void bindClickListeners() {
        findViewById(R.id.m_cancle_iv).setOnClickListener(view -> {
            onCancelClick(view);
        });
        findViewById(R.id.m_sure_tv).setOnClickListener(view -> {
            onConfirmClick(view);
        });
    }

    public void setListener(ParamsListener listener) {
        this.listener = listener;
    }

    private void onCancelClick(View v) {
        dismiss();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onConfirmClick(View v) {
        // The listener is notified before dismiss, so it runs while the dialog is still showing;
        // setListener must have been called before this button is pressed.
        listener.onClose();
        dismiss();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    public int getAgreementType() {
        return agreementType;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_xieyi);

        agreementTextView = findViewById(R.id.m_xieyi_tv);

        // Example: for type 0 the text is 12 characters and the membership title spans indices 6
        // to 12; for type 1 the appended part puts the renewal title at indices 13 to 19.
        String content = "请阅读并同意《会员协议》";
        if (agreementType == 1) {
            content += "和《续费协议》";
        }
        SpannableString spannableString = new SpannableString(content);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                String url = "https://www.agreement.example/newapp/default/#/pages/agreement/agreement?app=示例应用&abb=示例&c=示例公司&type=tw&appid=YOUR_APP_ID";
                String title = "会员协议";
                // The dialog's context is cast to Activity here, so the dialog must be built with
                // an Activity.
                HelpActivity.start((Activity) context, title, url);
                GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
            }
        };
        //设置点击范围
        int startValue1 = content.indexOf("《会员协议》");
        int endValue1 = startValue1 + "《会员协议》".length();
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either edge.
        spannableString.setSpan(clickableSpan1, startValue1, endValue1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置字体颜色
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#5490FF"));
        spannableString.setSpan(colorSpan1, startValue1, endValue1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (agreementType == 1) {
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    String url = "https://www.agreement.example/newapp/default/#/pages/autoCost/andord?app=示例应用&abb=示例&c=示例公司&type=tw&appid=YOUR_APP_ID";
                    String title = "续费协议";
                    HelpActivity.start((Activity) context, title, url);
                    GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
                }
            };
            //设置点击范围
            int startValue2 = content.indexOf("《续费协议》");
            // indexOf always finds this title here, because it is appended under the same
            // agreementType == 1 condition that guards this block.
            int endValue2 = startValue2 + "《续费协议》".length();
            spannableString.setSpan(clickableSpan2, startValue2, endValue2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置字体颜色
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#5490FF"));
            spannableString.setSpan(colorSpan2, startValue2, endValue2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //设置文本
        agreementTextView.setText(spannableString);
        //设置点击高亮为透明色
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod, set just above, is what lets the ClickableSpans receive taps. The
        // transparent highlight keeps a tapped title from showing a colored background.
        agreementTextView.setHighlightColor(Color.TRANSPARENT);

        bindClickListeners();
    }
}

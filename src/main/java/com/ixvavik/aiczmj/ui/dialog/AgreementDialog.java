/*
 * Shows the terms-and-privacy prompt and turns the two titles in its text into tappable, coloured
 * links. addLink finds each title in the built string and puts a click span and a colour span over
 * the same range; a tap opens HelpActivity with a page title and URL. Agree calls the listener
 * before dismissing, and disagree only dismisses. findActivity unwraps the dialog's context so
 * HelpActivity starts from an Activity.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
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
import com.ixvavik.aiczmj.utils.Utils;

/**
 * Asks the user to accept the service terms and the privacy policy before signing in. Each title
 * in the text opens its page; agree tells the listener and closes, disagree only closes.
 */
public class AgreementDialog extends BaseDialog2 {

    public interface AgreementListener {
        void onAgree(AgreementDialog dialog, View v);
    }

    /**
     * addLink locates spans by searching for these exact strings, so they must appear unchanged in
     * the built content.
     */
    private static final String TERMS = "《用户服务条款》";
    private static final String PRIVACY = "《隐私政策》";

    private AgreementListener listener;

    public AgreementDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_agreement);
        TextView contentTv = findViewById(R.id.content_tv);
        // Built from the same constants, so indexOf is sure to find each label.
        String content = "请阅读并同意" + TERMS + "和" + PRIVACY;
        SpannableString text = new SpannableString(content);
        addLink(text, content, TERMS, "用户服务条款", Utils.getUserStatementUrl());
        // The privacy page title is prefixed with the app name, e.g. "<app name>隐私政策".
        addLink(text, content, PRIVACY, context.getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
        contentTv.setText(text);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Stops the tapped link from flashing a highlight background.
        contentTv.setHighlightColor(Color.TRANSPARENT);
        findViewById(R.id.disagree_tv).setOnClickListener(this::onDisagreeClick);
        findViewById(R.id.agree_tv).setOnClickListener(this::onAgreeClick);
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    private void addLink(SpannableString text, String content, String label, String title, String url) {
        // Takes the first match of label; the label must occur in content, as -1 would give an
        // invalid span range.
        int start = content.indexOf(label);
        int end = start + label.length();
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The page opens from the activity behind the dialog's context.
                HelpActivity.start(findActivity(getContext()), title, url);
                GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours the same range as the click span, so only the linked title looks different.
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static Activity findActivity(Context context) {
        // Follows getBaseContext through wrappers, e.g. a ContextThemeWrapper around an Activity
        // yields that Activity.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    private void onAgreeClick(View v) {
        if (listener != null) {
            listener.onAgree(this, v);
        }
        // The listener runs before dismissal, so it can still use the dialog it receives.
        dismiss();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onDisagreeClick(View v) {
        dismiss();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }
}

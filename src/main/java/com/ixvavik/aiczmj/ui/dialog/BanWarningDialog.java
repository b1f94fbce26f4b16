package com.ixvavik.aiczmj.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.GrayControl;

/**
 * Tells the user about a content violation. Type 1 says the account is banned; type 2 warns with
 * the number of violations so far and the limit that leads to a ban.
 */
public class BanWarningDialog extends Dialog {

    public static final int TYPE_BANNED = 1;
    public static final int TYPE_WARNING = 2;

    private int type = TYPE_WARNING;
    private int number;

    public BanWarningDialog(@NonNull Activity activity) {
        super(activity, R.style.DialogStyle);
    }

    /**
     * setType and setNumber are read in onCreate, so call them before show().
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ban_warning);
        setCanceledOnTouchOutside(false);
        TextView contentTv = findViewById(R.id.content_tv);
        if (type == TYPE_BANNED) {
            contentTv.setText("您的账号因多次违规已被封禁，如有疑问请联系客服。");
        } else {
            int limit = GrayControl.getInstance().getBanNum();
            contentTv.setText("检测到违规内容，这是第" + number + "次警告，累计" + limit + "次将封禁账号。");
        }
        findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            dismiss();
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        });
    }
}

/*
 * Shows a consent screen for the privacy policy and user agreement. Two styled texts carry red,
 * tappable ranges that open HelpActivity with the matching document. The confirm button posts an
 * agree event on the RxBus "refresh" tag, while the cancel button and the back key post a refuse
 * event. Each of these then finishes the activity.
 */
package com.ixvavik.aiczmj.aiui.activity;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.mine.HelpActivity;
import com.ixvavik.aiczmj.editor.EditorState;
import com.ixvavik.aiczmj.utils.Utils;
import com.hwangjr.rxbus.RxBus;

public class StatementActivity extends BaseActivity implements View.OnClickListener {

    TextView nameTv ;
    TextView agreementTv ;
    TextView cancelTv ;
    TextView sureTv ;
    TextView contentTv ;

    @Override
    protected void initView() {
        nameTv = findViewById(R.id.m_name_tv);
        agreementTv = findViewById(R.id.m_xieyi_tv);
        cancelTv = findViewById(R.id.m_cancle_tv);
        sureTv = findViewById(R.id.m_sure_tv);
        contentTv = findViewById(R.id.m_content_tv);
        nameTv.setText("感谢您使用"+getString(R.string.app_name));
        setTitleText("感谢您使用"+getString(R.string.app_name));
        String str = new String("您可通过阅读完整的《隐私政策》及《用户协议》了解详情。");
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan privacySpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // The range 9 to 15 (end exclusive) covers 《隐私政策》 with its brackets. privacySpan_1 is a
        // field initialised at construction, so it already exists when this runs.
        builder.setSpan(privacySpan_1, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击事件
        builder.setSpan(privacySpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan user =  new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // The range 16 to 22 covers 《用户协议》, so the 及 at index 15 stays plain.
        builder.setSpan(userStatementSpan, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击事件
        builder.setSpan(user, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());//一定要进行此行设置，否则不能出现效果
        agreementTv.setText(builder);

        str = new String("     1.存储-用于缓存发音人、作品、示例等数据，获取本地音频相关信息用于添加作品背景音乐。\n" +
                "    2.设备信息-用于获取IP地址、Wi-Fi、MAC地址、国际移动设备识别码(IMEI)、" +
                "国际移动用户识别码(IMSI)、唯一设备识别码（Android ID/IDFA/OPENUDID/GUID/ICCID）" +
                "、设备序列号（MEID）、产品序列号（SN码）、SIM卡信息等设备识别符以判断用户身份、" +
                "用于帮助app统计线上崩溃和机型信息。\n" +
                "    3.相机-用于作品导出到电脑/U盘，及拍照朗读等功能。\n" +
                "    4.获取手机软件安装列表-使用第三方登录或进行作品分享，支付时，需识别是否安装相应软件，以调起该软件进行登录授权、分享、支付。\n" +
                "    5.其它权限请查看隐私政策详情。");
        builder = new SpannableStringBuilder(str);
        ForegroundColorSpan privacySpan_2 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // Counting from the end keeps the range on the closing words. The text ends in 隐私政策详情。, so
        // length-7 to length-3 selects exactly 隐私政策.
        builder.setSpan(privacySpan_1, str.length() - 7, str.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击事件
        builder.setSpan(privacySpan_2, str.length() - 7, str.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTv.setMovementMethod(LinkMovementMethod.getInstance());//一定要进行此行设置，否则不能出现效果
        contentTv.setText(builder);

        sureTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }


    /**
     * Opens the privacy policy titled with the app name, then reports the tap for tracking. The
     * same span object serves both text blocks.
     */
    ClickableSpan privacySpan_1 = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            HelpActivity.start(StatementActivity.this, getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
            GravityEngineAutoTrackHelper.trackViewOnClick(view,"");
        }
    };

    /**
     * Opens the user service terms, then reports the tap.
     */
    ClickableSpan userStatementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            HelpActivity.start(StatementActivity.this, "用户服务条款", Utils.getUserStatementUrl());
            GravityEngineAutoTrackHelper.trackViewOnClick(view,"");
        }
    };


    /**
     * Leaving by the back key counts as refusal and posts the same event as the cancel button.
     */
    @Override
    public void onBackPressed() {
        RxBus.get().post("refresh",new EditorState("refuse_xieyi"));
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statement;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.m_cancle_tv:
                RxBus.get().post("refresh",new EditorState("refuse_xieyi"));
                finish();
                break;
            case R.id.m_sure_tv:
                RxBus.get().post("refresh",new EditorState("agree_xieyi"));
                finish();
                break;
        }
        // Runs after the switch for every click, so taps are tracked even after finish() has been
        // requested.
        GravityEngineAutoTrackHelper.trackViewOnClick(view,"");
    }
}

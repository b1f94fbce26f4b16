/*
 * Shows a centered coupon purchase dialog. It sets the coupon discount against a VIP product
 * price, runs a countdown until the coupon ends, and returns the chosen payment type to a
 * listener. Callers must set the coupon, the product and the listener before show(), because
 * onCreate reads couponInfos and vipProducts and the buy path calls the listener. The first
 * display and the buy button both save the coupon as JSON under the "vip_coupon" preference key
 * when none is stored yet. They then post a "coupon_get" EditorState on the RxBus "refresh" tag,
 * and an ending countdown posts "coupon_over" on the same tag.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;
import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.google.gson.Gson;
import com.ixvavik.aiczmj.AppConstants;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.GrayControl;
import com.ixvavik.aiczmj.aiui.activity.mine.HelpActivity;
import com.ixvavik.aiczmj.callback.ItemClickListener;
import com.ixvavik.aiczmj.editor.EditorState;
import com.ixvavik.aiczmj.network.bean.CouponInfos;
import com.ixvavik.aiczmj.network.bean.VipProducts;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.SPUtils;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.aiczmj.utils.UmengUtil;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.baseutils.time.TimeFormatter;
import com.hwangjr.rxbus.RxBus;

public class CouponDialog extends Dialog{

    Context context;
    ItemClickListener listener;
    /**
     * Payment type handed to the listener on buy: 1 for the wechatLayout row, 2 for the
     * alipayLayout row; it starts at 2.
     */
    int payType = 2;
    ImageView closeView;
    VipProducts vipProducts;
    CouponInfos couponInfos;
    int selectedIndex = 0;

    LinearLayout wechatLayout;
    LinearLayout alipayLayout;
    ImageView wechatIcon;
    ImageView alipayIcon;
    View buyView;

    CountdownView countdownView;
    TextView reductionPrice;
    TextView discountPrice;
    TextView agreementText;
    TextView originalPrice;
    TextView saleTag;
    TextView leftUnit;
    TextView rightUnit;
    ImageView choiceIcon;
    LinearLayout choiceLayout;
    /**
     * Check state of choiceIcon; each tap flips it and swaps the image.
     */
    boolean agreed = false;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before show(). When end_time is empty, onCreate writes start_time and
     * end_time into this same object, so the caller's instance is changed.
     */
    public void setCouponInfos(CouponInfos couponInfosList) {
        this.couponInfos = couponInfosList;
    }

    public CouponDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_use_coupon_sd);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.IOSAnimStyle);
            window.setGravity(Gravity.CENTER);
        }
        reductionPrice = findViewById(R.id.reduction_price);
        discountPrice  = findViewById(R.id.discount_price);
        leftUnit  = findViewById(R.id.tv_left_unit);
        rightUnit  = findViewById(R.id.tv_right_unit);
        originalPrice = findViewById(R.id.original_price);
        saleTag = findViewById(R.id.tv_sale);
        countdownView = findViewById(R.id.m_coupon_time_tv);
        choiceLayout = findViewById(R.id.choice_layout);
        choiceIcon = findViewById(R.id.m_choice_iv);
        agreementText = findViewById(R.id.m_xieyi_tv);


        wechatIcon = findViewById(R.id.m_wechat_iv);
        alipayIcon = findViewById(R.id.m_alipay_iv);
        wechatLayout = findViewById(R.id.m_wechat_ll);
        alipayLayout = findViewById(R.id.m_alipay_ll);

        buyView = findViewById(R.id.m_buy_tv);
        closeView = findViewById(R.id.m_close_iv);

        // The wechatLayout row is visible only when GrayControl enables it and
        // AppConstants.cachedToken is not the fixed value compared here; otherwise it is hidden.
        if (GrayControl.getInstance().isWechatPayShown()) {

            if ("xiaomi2".equals(AppConstants.cachedToken)) {
                wechatLayout.setVisibility(View.GONE);
            } else {
                wechatLayout.setVisibility(View.VISIBLE);
            }

        } else {
            wechatLayout.setVisibility(View.GONE);
        }

        // Any exception in this block, such as a price or time string that fails to parse, removes
        // the stored coupon, logs the message with the coupon JSON and closes the dialog.
        try {
            if (couponInfos != null) {
                // With no end_time, the coupon window starts now (epoch seconds) and ends at the
                // earlier of two times: now plus GrayControl's coupon time, or the parsed endtime.
                // Example: start 1000, coupon time 600 and parsed endtime 1500 give end_time 1500;
                // a parsed endtime of 2000 gives 1600.
                if (StringUtil.isEmpty(couponInfos.end_time)) {
                    couponInfos.start_time = System.currentTimeMillis() / 1000 + "";
                    int couponTime = GrayControl.getInstance().getCouponTime();
                    long countDownTime = Long.parseLong(couponInfos.start_time) + couponTime;
                    couponInfos.end_time = countDownTime + "";
                    long realCouponTime = Long.parseLong(TimeFormatter.parse( couponInfos.endtime, "yyyy-MM-dd HH:mm:ss"));
                    if (realCouponTime - countDownTime > 0) {
                        couponInfos.end_time = countDownTime + "";
                    }else{
                        couponInfos.end_time = realCouponTime + "";
                    }
                }

                // The sale price is the product's realprice minus the coupon price, then truncated
                // by removeDecimal. Example: realprice "39" minus price "10" gives "29.0", shown
                // as "29".
                final String mCouponPrice = removeDecimal( couponInfos.price);
                String  actualPrice = (Float.parseFloat(vipProducts.getRealprice()) - Float.parseFloat(couponInfos.price)) + "";


                reductionPrice.setText(mCouponPrice);
                leftUnit.setText("元");
                rightUnit.setText("元");
                saleTag.setText(removeDecimal( actualPrice));
                discountPrice.setText(removeDecimal( actualPrice));
                originalPrice.setText("原价" + removeDecimal( vipProducts.getRealprice()) + "元");
                // setFlags replaces the paint's other flags, so anti-aliasing has to be set again
                // afterwards.
                originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                originalPrice.getPaint().setAntiAlias(true);

                agreementText.setText(Html.fromHtml("开通前请阅读<font color='#2C6FFF'>《会员协议》</font>"));
                // Remaining seconds until end_time; CountdownView.start takes milliseconds, hence
                // the multiplication by 1000. totalTime is the full coupon span and chooses which
                // fields show: a span of 86400 seconds (one day) or more adds the day field.
                long countDownTime = Long.parseLong(couponInfos.end_time) - System.currentTimeMillis() / 1000;
                long totalTime = Long.parseLong(couponInfos.end_time) - Long.parseLong(couponInfos.start_time);
                DynamicConfig.Builder builder = new DynamicConfig.Builder();
                if (totalTime < 60*60) {
                    builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                } else if (totalTime < 24 * 60 * 60) {
                    builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                } else {
                    builder.setShowDay(true).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                }
                DynamicConfig countdownConfig = builder.build();
                countdownView.dynamicShow(countdownConfig);
                countdownView.start(countDownTime * 1000);//倒计时时间为毫秒值

                // Reaching zero does not close the dialog; it only posts the expiry event to
                // subscribers of the "refresh" tag.
                countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        RxBus.get().post("refresh", new EditorState("coupon_over"));
                    }
                });
            }

            // Saves the coupon at most once. If no "vip_coupon" JSON is stored yet, it is written
            // and a "coupon_get" event carrying the coupon is posted; this also runs when
            // couponInfos is null.
            if (StringUtil.isEmpty((String) SPUtils.get("vip_coupon", ""))) {
                SPUtils.put("vip_coupon", new Gson().toJson(couponInfos));
                EditorState editorState = new EditorState("coupon_get");
                editorState.setCoupon(couponInfos);
                RxBus.get().post("refresh", editorState);
            }
        } catch (Exception e) {
            SPUtils.remove("vip_coupon");
            UmengUtil.exportEventLog("UseCouponDialog", e.getMessage()+";"+ GsonUtils.beanToJson(couponInfos));
            dismiss();
        }

        // Set outside the try, so the agreement text appears even when couponInfos is null.
        agreementText.setText(Html.fromHtml("开通前请阅读<font color='#5490FF'>《会员协议》</font>"));
        bindClickListeners();
    }
    /**
     * Returns the text before the first '.', dropping fractional digits without rounding: "29.90"
     * gives "29". A value with no dot, or one starting with a dot such as ".5" (index 0), comes
     * back unchanged.
     */
    private static String removeDecimal(String value) {
        int decimalPointIndex = value.indexOf(".");
        if (decimalPointIndex > 0) {
            String[] parts = value.split("\\.");
            return parts[0];
        } else {
            // 如果没有小数点，则直接返回原始值
            return value;
        }
    }
    /**
     * Each handler does its own work and then reports the click to GravityEngineAutoTrackHelper.
     */
    private void bindClickListeners() {
        choiceIcon.setOnClickListener(v -> onAgreeClick(v));
        agreementText.setOnClickListener(v -> onAgreementClick(v));
        wechatLayout.setOnClickListener(v -> onWechatClick(v));

        alipayLayout.setOnClickListener(v -> onAlipayClick(v));
        buyView.setOnClickListener(v -> onBuyClick(v));
        closeView.setOnClickListener(v -> onCloseClick(v));
    }
    /**
     * Shows the select image on the row matching payType and the unselect image on the other.
     */
    private void refreshPayTypeIcons() {
        wechatIcon.setImageResource(payType == 1 ? R.mipmap.ic_lang_select : R.mipmap.ic_lang_unselect);
        alipayIcon.setImageResource(payType == 2 ? R.mipmap.ic_lang_select : R.mipmap.ic_lang_unselect);
    }
    // ===== Click handlers =====

    private void onAgreeClick(View v) {
        if (agreed) {
            agreed = false;
            choiceIcon.setImageResource(R.mipmap.icon_coupon_dialog_unchoice);
        } else {
            choiceIcon.setImageResource(R.mipmap.icon_coupon_dialog_choice);
            agreed = true;
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onAgreementClick(View v) {
        // The dialog must be built with an Activity context, since the context is cast to Activity
        // to open the agreement page.
        HelpActivity.start((Activity) context, "会员协议", Utils.getAgreementUrl());
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onWechatClick(View v) {
        payType = 1;
        refreshPayTypeIcons();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onAlipayClick(View v) {
        payType = 2;
        refreshPayTypeIcons();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBuyClick(View v) {
        confirmCoupon();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCloseClick(View v) {
        dismiss();
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Saves and announces the coupon as onCreate does when nothing is stored yet. It then passes
     * payType to the listener, which must be set, and closes the dialog.
     */
    private void confirmCoupon() {
        if (StringUtil.isEmpty((String) SPUtils.get("vip_coupon", ""))) {
            SPUtils.put("vip_coupon", new Gson().toJson(couponInfos));
            EditorState editorState = new EditorState("coupon_get");
            editorState.setCoupon(couponInfos);
            RxBus.get().post("refresh", editorState);
        }
        listener.onItemsClick(payType);
        dismiss();
    }

    public void setVipProducts(VipProducts vipProducts) {
        this.vipProducts = vipProducts;
    }
}

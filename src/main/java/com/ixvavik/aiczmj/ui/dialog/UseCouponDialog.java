/*
 * Centered popup that offers a coupon for a VIP product, with a countdown to the coupon's end. The
 * caller sets the coupon, the product and the listener before the dialog is shown. onCreate
 * normalizes the coupon's times, picks the countdown units, fills the price texts and, if nothing
 * is stored under "vip_coupon" yet, saves the coupon as JSON and posts an EditorState named
 * "coupon_get" on the "refresh" RxBus tag. The buy button repeats that store-and-post step,
 * reports buyClickIndex to the listener and dismisses. An exception in onCreate clears the stored
 * coupon, exports an event log with the coupon JSON and dismisses.
 */
package com.ixvavik.aiczmj.ui.dialog;

import logging.core.util.AppLogger;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;
import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.google.gson.Gson;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.callback.ItemClickListener;
import com.ixvavik.aiczmj.network.bean.CouponInfos;
import com.ixvavik.aiczmj.network.bean.VipProducts;
import com.ixvavik.aiczmj.editor.EditorState;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.SPUtils;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.aiczmj.utils.UmengUtil;
import com.ixvavik.aiczmj.utils.Utils;
import com.hwangjr.rxbus.RxBus;

public class UseCouponDialog extends Dialog implements View.OnClickListener {
    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms.
     */
    private static final long TWO_HOURS_MILLIS = 2 * 60 * 60 * 1000L;
    Context context;
    ItemClickListener listener;
    CountdownView countdownView;
    TextView priceText;
    TextView discountPriceText;
    TextView oldPriceText;
    TextView oldPrice2Text;
    View buyButton;
    TextView closeText;
    TextView descText;
    /**
     * Index passed to the listener when buy is tapped.
     */
    int buyClickIndex = 2;
    VipProducts vipProduct;
    CouponInfos coupon;
    int status=0;

    public void setVipProduct(VipProducts vipProduct) {
        this.vipProduct = vipProduct;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    // Values up to 100000000000 are taken as seconds and converted to milliseconds.
    private long parseTimeMillis(String value) {
        // Empty or unparsable input gives 0, which callers treat as no time. Example: "1700000000"
        // is at most 100000000000, so it becomes 1,700,000,000,000 ms, while a value already in
        // milliseconds passes through unchanged.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            long time = Long.parseLong(value);
            return time <= 100000000000L ? time * 1000L : time;
        } catch (Exception ignored) {
            return 0;
        }
    }

    private void onBuy() {
        // Only the first coupon is stored; once the key holds a value, this block is skipped.
        String vip_coupon = (String) SPUtils.get("vip_coupon", "");
        if (StringUtil.isEmpty(vip_coupon)) {
            String json = new Gson().toJson(this.coupon);
            SPUtils.put("vip_coupon",json);
            EditorState loadedState = new EditorState("coupon_get");
            loadedState.setCoupon(coupon);
            RxBus.get().post("refresh",loadedState);
        }
        // The listener is called whether or not a coupon was stored just before.
        listener.onItemsClick(buyClickIndex);
        dismiss();
    }

    private String calculateDiscountPrice(String vipPrice, String couponPrice) {
        // Price after the coupon, never below 0. Example: product 30 and coupon 5 give 25, and 5
        // with 10 gives 0 before formatting with "#.##". If either string fails to parse, the
        // unreduced product price is formatted instead.
        try {
            float vip = Float.parseFloat(vipPrice);
            float coupon = Float.parseFloat(couponPrice);
            return Utils.setFormat("#.##", String.valueOf(Math.max(0f, vip - coupon)));
        } catch (Exception ignored) {
            return Utils.setFormat("#.##", vipPrice);
        }
    }

    // A missing or invalid end time is replaced by a two-hour window starting now.
    private void normalizeTimes(CouponInfos coupon) {
        if (coupon == null) {
            return;
        }
        // The coupon carries both end_time and endtime; an empty end_time falls back to endtime.
        if (TextUtils.isEmpty(coupon.end_time)) {
            coupon.end_time = coupon.endtime;
        }
        long endTime = parseTimeMillis(coupon.end_time);
        long startTime = parseTimeMillis(coupon.start_time);
        // Example: start 2000 s and end 1500 s both parse, end ≤ start, so the window is replaced.
        // The new values are millisecond strings, which parseTimeMillis passes through unchanged
        // because they exceed its seconds threshold.
        if (endTime <= 0 || (startTime > 0 && endTime <= startTime)) {
            long now = System.currentTimeMillis();
            coupon.start_time = String.valueOf(now);
            coupon.end_time = String.valueOf(now + TWO_HOURS_MILLIS);
        }
        // Copies the result back so that both end fields hold a value.
        if (TextUtils.isEmpty(coupon.endtime)) {
            coupon.endtime = coupon.end_time;
        }
    }

    private String describeCoupon(CouponInfos coupon) {
        // A null coupon, an empty desc, or a desc containing the default label's first two
        // characters all yield the default label.
        if (coupon == null || StringUtil.isEmpty(coupon.desc)) {
            return "\u9650\u65f6\u7279\u60e0";
        }
        if (coupon.desc.contains("\u9650\u65f6")) {
            return "\u9650\u65f6\u7279\u60e0";
        }
        return coupon.desc;
    }

    private long getRemainingMillis(CouponInfos coupon) {
        long endTime = parseTimeMillis(coupon.end_time);
        // Clamped at 0 so an expired coupon gives zero rather than a negative duration.
        return Math.max(0L, endTime - System.currentTimeMillis());
    }

    private long getCountdownMillis(CouponInfos coupon) {
        // The full window length when both times are valid. For example, start = now and end = now
        // + 2 h gives 7,200,000; otherwise it falls back to the remaining time. It only selects
        // the display units, and the countdown itself starts from the remaining time.
        long startTime = parseTimeMillis(coupon.start_time);
        long endTime = parseTimeMillis(coupon.end_time);
        if (endTime > startTime && startTime > 0) {
            return endTime - startTime;
        }
        return getRemainingMillis(coupon);
    }

    public UseCouponDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    boolean flag=false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_buy_tv: {
                onBuy();
            }
            break;
            case R.id.m_close_tv: {
                dismiss();
            }
            break;
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(view,"");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_use_coupon);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.IOSAnimStyle);
            window.setGravity(Gravity.CENTER);
        }
        countdownView = findViewById(R.id.m_coupon_time_tv);
        priceText = findViewById(R.id.m_price_tv);
        discountPriceText = findViewById(R.id.m_discount_price_tv);
        oldPriceText = findViewById(R.id.m_old_price_tv);
        oldPrice2Text = findViewById(R.id.m_old_price2_tv);
        buyButton = findViewById(R.id.m_buy_tv);
        closeText = findViewById(R.id.m_close_tv);
        descText = findViewById(R.id.desc_tv);
        buyButton.setOnClickListener(this);
        closeText.setOnClickListener(this);
        try {
            // With no coupon the countdown and price views keep their layout defaults, but the
            // storage step below still runs.
            if (coupon != null) {
                AppLogger.debug("coupon :: " +GsonUtils.beanToJson(coupon));
                normalizeTimes(coupon);
                long formatTime = getCountdownMillis(coupon);
                AppLogger.debug("formatTime :: "+formatTime);
                DynamicConfig.Builder builder = new DynamicConfig.Builder();
                // Under one day the day field is hidden; at one day or more it is shown.
                // Milliseconds are never shown.
                if (formatTime < 3600 * 1000L) {
                    builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                } else if (formatTime < 24 * 3600 * 1000L) {
                    builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                } else {
                    builder.setShowDay(true).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                }
                DynamicConfig build = builder.build();
                countdownView.dynamicShow(build);
                countdownView.start(Math.max(0L, getRemainingMillis(coupon)));

                priceText.setText(Utils.setFormat("#.##", coupon.price));
                descText.setText(describeCoupon(coupon));
                if (vipProduct != null) {
                    String formatFloat = calculateDiscountPrice(vipProduct.getRealprice(), coupon.price);
                    discountPriceText.setText(formatFloat);
                    // The original price is drawn with a strike-through next to the discounted
                    // price.
                    oldPriceText.setText("\u539f\u4ef7" + Utils.setFormat("#.##",vipProduct.getRealprice()) + "\u5143");
                    oldPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
            // Same store-and-post step as onBuy, so showing the dialog is enough to record the
            // first coupon.
            String vip_coupon = (String) SPUtils.get("vip_coupon", "");
            if (StringUtil.isEmpty(vip_coupon)) {
                String json = new Gson().toJson(this.coupon);
                SPUtils.put("vip_coupon",json);
                EditorState loadedState = new EditorState("coupon_get");
                loadedState.setCoupon(coupon);
                RxBus.get().post("refresh",loadedState);
            }
        } catch (Exception e) {
            // Clearing the key lets a later dialog or buy tap store the coupon again.
            SPUtils.remove("vip_coupon");
            UmengUtil.exportEventLog("UseCouponDialog",e.getMessage()+";"+GsonUtils.beanToJson(coupon));
            dismiss();
        }

    }

    public void setCoupon(CouponInfos coupon) {
        this.coupon = coupon;
    }
}

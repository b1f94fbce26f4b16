/*
 * Shows a centered coupon dialog that offers a VIP product at a reduced price. Call setData before
 * the dialog is first shown, because onCreate binds the views and fills them once from the stored
 * coupon, product and remaining count. The dialog shows the remaining slots and the coupon amount.
 * It also shows the original price struck through beside a bold red discounted price, and starts
 * an hours-minutes-seconds countdown to the coupon's end. Tapping the buy view runs the optional
 * buy callback, dismisses the dialog, then reports the click to the tracking helper.
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;
import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.CouponInfos;
import com.ixvavik.aiczmj.network.bean.VipProducts;
import com.ixvavik.aiczmj.utils.Utils;

public class CouponReductionDialog extends Dialog {

    // Countdown used when the coupon has no usable end time: two hours.
    private static final long COUNTDOWN_DEFAULT_MS = 2 * 60 * 60 * 1000L;

    @Nullable
    private Runnable buyListener;
    private CouponInfos coupon;
    private VipProducts products;
    private int residueCount;

    private CountdownView countdownView;
    private TextView residueTv;
    private TextView amountTv;
    private TextView discountPriceTv;
    private View buyButton;

    public CouponReductionDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }

    public void setData(@NonNull CouponInfos coupon, @NonNull VipProducts products, int residueCount) {
        this.coupon = coupon;
        this.products = products;
        this.residueCount = residueCount;
    }

    public void setBuyListener(@Nullable Runnable buyListener) {
        this.buyListener = buyListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_coupon_reduction);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.IOSAnimStyle);
            window.setGravity(Gravity.CENTER);
        }
        setCanceledOnTouchOutside(true);

        countdownView = findViewById(R.id.popup_reduction_time_tv);
        residueTv = findViewById(R.id.popup_reduction_residue_tv);
        amountTv = findViewById(R.id.popup_reduction_amount_tv);
        discountPriceTv = findViewById(R.id.popup_reduction_discount_price_tv);
        buyButton = findViewById(R.id.popup_reduction_buy_tv);
        // The views are filled only here, so calling setData after the dialog has been created
        // does not redraw them.
        refreshViews();

        buyButton.setOnClickListener(view -> {
            onBuyClicked(view);
        });
    }
    private void onBuyClicked(View view) {
        // The buy callback runs before dismiss, so it still sees the dialog as showing.
        if (buyListener != null) {
            buyListener.run();
        }
        dismiss();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void refreshViews() {
        // Without data, the layout's own text stays and no countdown is started.
        if (coupon == null || products == null) {
            return;
        }
        residueTv.setText("剩余名额：" + residueCount);
        amountTv.setText(formatPrice(coupon.price) + "元");

        String originalPrice = formatPrice(products.getRealprice());
        String discountPrice = computeDiscountPrice(products.getRealprice(), coupon.price);
        discountPriceTv.setText(buildPriceText(originalPrice, discountPrice));

        long countdownMillis = computeCountdownMillis(coupon);
        DynamicConfig config = new DynamicConfig.Builder()
                .setShowDay(false)
                .setShowHour(true)
                .setShowMinute(true)
                .setShowSecond(true)
                .setShowMillisecond(false)
                .build();
        countdownView.dynamicShow(config);
        // An end time already in the past gives a negative value, which is clamped to zero so the
        // countdown shows zeros.
        countdownView.start(Math.max(0L, countdownMillis));
    }


    private CharSequence buildPriceText(String originalPrice, String discountPrice) {
        String originalText = "原价" + originalPrice + "元";
        String discountText = discountPrice + "元";
        SpannableStringBuilder span = new SpannableStringBuilder(originalText + " 优惠价" + discountText);
        // The strike starts at index 2 to skip the two-character prefix and runs through the
        // currency suffix. For example, originalPrice "30" gives "原价30元" of length 5, so indexes 2
        // to 5 cover "30元".
        span.setSpan(new StrikethroughSpan(), 2, originalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Adding 4 skips the space and the three-character label, so the styling covers the
        // discount digits and suffix. With "原价30元 优惠价20元", the styling covers indexes 9 to 12.
        int discountStart = originalText.length() + 4;
        span.setSpan(new ForegroundColorSpan(0xFFFF1F1F), discountStart, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), discountStart, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Null or empty prices show as "0". Any other value is formatted by Utils.setFormat with the
     * pattern #.##.
     */
    private String formatPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return "0";
        }
        return Utils.setFormat("#.##", price);
    }

    /**
     * The difference is clamped at zero, so realprice "30" with coupon "50" gives 0. Any parse
     * failure, including a null string, falls back to the formatted real price.
     */
    private String computeDiscountPrice(String realPrice, String couponPrice) {
        try {
            float discount = Math.max(0f,
                    Float.parseFloat(realPrice) - Float.parseFloat(couponPrice));
            return Utils.setFormat("#.##", String.valueOf(discount));
        } catch (Exception ignore) {
            return formatPrice(realPrice);
        }
    }

    /**
     * Prefers end_time and falls back to endtime, which may itself be empty.
     */
    private String getEndTime(@NonNull CouponInfos info) {
        if (!TextUtils.isEmpty(info.end_time)) {
            return info.end_time;
        }
        return info.endtime;
    }

    private long computeCountdownMillis(@Nullable CouponInfos info) {
        if (info == null) {
            return 0L;
        }
        long endTime = parseTimeMillis(getEndTime(info));
        long startTime = parseTimeMillis(info.start_time);
        // The two-hour default applies when the end is missing or unparseable, or when a start is
        // present and the end is not after it. Otherwise the result is the time left, which the
        // caller clamps at zero.
        if (endTime <= 0L || (startTime > 0L && endTime <= startTime)) {
            return COUNTDOWN_DEFAULT_MS;
        }
        return endTime - System.currentTimeMillis();
    }

    // Small values are taken as seconds and converted to milliseconds.
    private long parseTimeMillis(@Nullable String time) {
        if (TextUtils.isEmpty(time)) {
            return 0L;
        }
        try {
            long value = Long.parseLong(time);
            // The cutoff is 100,000,000,000. So 1700000000 becomes 1700000000000, while
            // 1700000000000 stays as it is. Text that is not a whole number returns 0.
            return value > 100_000_000_000L ? value : value * 1000L;
        } catch (Exception ignore) {
            return 0L;
        }
    }
}

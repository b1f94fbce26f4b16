package com.ixvavik.aiczmj.manager.pay;

import android.content.Context;

import com.ixvavik.aiczmj.aidraw.PayCenter;

/**
 * Payment through channel 1. Its SDK is not in this build; the order goes through PayCenter.
 */
public class WxPayManager {
    private static WxPayManager instance;

    private WxPayManager() {
    }

    public static synchronized WxPayManager getInstance(Context context) {
        if (instance == null) {
            instance = new WxPayManager();
        }
        return instance;
    }

    /**
     * The result is told on screen and posted on the "refresh" bus tag.
     */
    public void pay(String productName, String payType, double fee, double originalPrice, int quantity,
                    String couponId, String productId, Context context) {
        PayCenter.pay(context, productName, payType, fee, originalPrice, quantity, couponId, productId);
    }
}

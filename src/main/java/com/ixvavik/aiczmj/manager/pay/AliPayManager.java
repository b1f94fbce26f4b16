package com.ixvavik.aiczmj.manager.pay;

import android.content.Context;

import com.ixvavik.aiczmj.aidraw.PayCenter;

/**
 * Payment through channel 2. Its SDK is not in this build; the order goes through PayCenter.
 */
public class AliPayManager {
    private static AliPayManager instance;

    private AliPayManager() {
    }

    public static synchronized AliPayManager getInstance(Context context) {
        if (instance == null) {
            instance = new AliPayManager();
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

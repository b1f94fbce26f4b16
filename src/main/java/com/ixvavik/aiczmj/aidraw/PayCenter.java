/*
 * Places a membership order and checks whether it was paid. pay sends the product, price, quantity
 * and optional coupon to command 10404 on the base endpoint. From the reply it takes the order
 * number "outtradeno", logs a "pay" conversion through UpdateChecker, and right away asks command
 * 1128 for that order's state. Only the state "TRADE_SUCCESS" leads to the success path; any other
 * state posts a cancel event. ChannelPay1 and ChannelPay2 hand out the WeChat-named and
 * Alipay-named pay managers.
 */
package com.ixvavik.aiczmj.aidraw;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.ixvavik.aiczmj.api.ApiClient2;
import com.ixvavik.aiczmj.api.ApiEndpoint;
import com.ixvavik.aiczmj.api.RequestHelper;
import com.ixvavik.aiczmj.editor.EditorState;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.manager.pay.AliPayManager;
import com.ixvavik.aiczmj.manager.pay.WxPayManager;
import com.ixvavik.aiczmj.utils.CommonSetting;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.baseutils.toast.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Pay channels 1 and 2. Neither payment SDK is in this build, so an order is
 * placed with the server (10404) and its state is read back from it (1128); the server's billing
 * stand-in leaves it unpaid unless a test marks it paid.
 */
public class PayCenter {

    /**
     * Returns the WxPayManager singleton for the given context.
     */
    public static class ChannelPay1 {
        public static WxPayManager get(Context context) {
            return WxPayManager.getInstance(context);
        }
    }

    /**
     * Returns the AliPayManager singleton for the given context.
     */
    public static class ChannelPay2 {
        public static AliPayManager get(Context context) {
            return AliPayManager.getInstance(context);
        }
    }

    /**
     * couponId "0" or empty means no coupon.
     */
    public static void pay(Context context, String productName, String payType, double fee, double originalPrice,
                           int quantity, String couponId, String productId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("productid", productId);
        params.put("productName", productName);
        params.put("paytype", payType);
        // Both prices go through Utils.setFormat with the pattern "#.##" before being sent.
        params.put("fee", Utils.setFormat("#.##", String.valueOf(fee)));
        params.put("originPrice", Utils.setFormat("#.##", String.valueOf(originalPrice)));
        params.put("quantity", quantity);
        // The coupon key is "coupoid"; for couponId "0", "" or null the key is left out entirely.
        if (!TextUtils.isEmpty(couponId) && !"0".equals(couponId)) {
            params.put("coupoid", couponId);
        }
        RequestHelper.requestGeneral(context, ApiEndpoint.BASE.getPath(), "10404", params, new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                String outTradeNo;
                try {
                    // A reply without data or without outtradeno shows "下单失败" and stops, so no
                    // order state is queried.
                    outTradeNo = new JSONObject(data).getJSONObject("data").getString("outtradeno");
                } catch (Exception e) {
                    ToastUtils.show(context, "下单失败");
                    return;
                }
                // The logged fee is the raw double as a string, e.g. 19.9 gives "19.9", not the
                // formatted value sent above.
                UpdateChecker.getInstance().startPayment(context, String.valueOf(fee), outTradeNo, productName);
                // The state is read straight after the order is placed, with no delay or retry.
                queryOrder(context, outTradeNo);
            }

            @Override
            public void onFailed(String msg) {
                // An empty failure message is replaced by the generic "下单失败".
                ToastUtils.show(context, TextUtils.isEmpty(msg) ? "下单失败" : msg);
            }
        });
    }

    /**
     * A paid order runs the success path: VIP is fetched again until its end time changes. Any
     * other state counts as a payment that did not go through, which the VIP centre tells.
     */
    private static void queryOrder(Context context, String outTradeNo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("out_trade_no", outTradeNo);
        // Unlike the order request, this goes through ApiClient2 with a JSON body whose only key
        // is out_trade_no.
        ApiClient2.post(context, "1128", new Gson().toJson(params), new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                String orderStatus = "";
                try {
                    // The state sits under result.orderStatus; any parse failure leaves it empty,
                    // which counts as not paid.
                    orderStatus = new JSONObject(data).getJSONObject("result").getString("orderStatus");
                } catch (Exception ignored) {
                }
                if ("TRADE_SUCCESS".equals(orderStatus)) {
                    // On payment the consume count is reset to 0, a "pay_vip_success" event is
                    // posted and rights are fetched again tagged "payVip".
                    CommonSetting.instance().setConsumeNums(0);
                    RxBus.get().post("refresh", new EditorState("pay_vip_success"));
                    VipManager.getInstance(context).fetchUserRights("payVip", null);
                    ToastUtils.show(context, "支付成功!");
                } else {
                    // No toast here; the "pay_vip_cancel" event is the only signal.
                    RxBus.get().post("refresh", new EditorState("pay_vip_cancel"));
                }
            }

            @Override
            public void onFailed(String msg) {
                // A failed query only shows a toast and posts no event, so screens waiting for
                // success or cancel get neither.
                ToastUtils.show(context, "查询失败，请联系客服!");
            }
        });
    }
}

/*
 * Requests the coupon command on the product endpoint with empty params and passes on only the
 * answer's data object as JSON text. Failures at either level end in onFailed.
 */
package com.ixvavik.aiczmj.api;

import android.content.Context;

import com.ixvavik.aiczmj.callback.RequestCallback;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Fetches all of the user's coupons (10202 with no scene). onSuccess gets the answer's data
 * object, which holds the list under "coupo".
 */
public class CouponRequest {
    private final Context context;

    public CouponRequest(Context context) {
        this.context = context;
    }

    public void request(RequestCallback callback) {
        RequestHelper.requestGeneral(context, ApiEndpoint.PRODUCT.getPath(), "10202", new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject body = null;
                try {
                    // Unparsable text throws and is swallowed, and a missing or non-object data
                    // gives null from optJSONObject, so both reach the failure branch.
                    body = new JSONObject(data).optJSONObject("data");
                } catch (Exception ignored) {
                }
                if (body == null) {
                    callback.onFailed("获取优惠券失败");
                } else {
                    // The data object is re-serialized alone, without the outer envelope.
                    callback.onSuccess(body.toString());
                }
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }
        });
    }
}

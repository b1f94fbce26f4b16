/*
 * Sends a user-supplied link to the server, with each operation on its own new thread. submitLink
 * passes it under the key link with command "13014". removeWatermark passes it under linkurl
 * through the tool request path with command "17124". Both forward successful replies unchanged to
 * the caller's RequestCallback. removeWatermark also turns two known server failure messages into
 * one extraction-failed message.
 */
package com.ixvavik.aiczmj.api;

import android.content.Context;
import android.text.TextUtils;

import com.ixvavik.aiczmj.callback.RequestCallback;

import java.util.HashMap;

public class LinkProcessor {
    /**
     * Handed to ApiClient2 on each request; the processor keeps no other state.
     */
    Context context;

    public LinkProcessor(Context context) {
        this.context = context;
    }

    public void submitLink(final String link, RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> param = new HashMap<>();
                param.put("link", link);
                ApiClient2.requestParams(context, "13014", param, new RequestCallback() {
                    @Override
                    public void onFailed(String msg) {
                        callback.onFailed(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        callback.onSuccess(data);
                    }

                    // The two-argument failure drops the code and forwards only the message, and
                    // only when a callback was given.
                    @Override
                    public void onFailed(String code, String msg) {
                        if (callback != null) {
                            callback.onFailed(msg);
                        }
                    }
                });
            }
        }).start();
    }


    public void removeWatermark(final String linkUrl, RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> param = new HashMap<>();
                param.put("linkurl", linkUrl);
                ApiClient2.requestToolParams(context, "17124", param, new RequestCallback() {
                    @Override
                    public void onFailed(String msg) {
                        // The server's watermark-removal failure text and its internal-error text
                        // both become the same extraction-failed message; any other message passes
                        // through unchanged.
                        if (TextUtils.equals("去水印失败", msg) || TextUtils.equals("服务器内部错误", msg)) {
                            callback.onFailed("提取失败");
                        } else {
                            callback.onFailed(msg);
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        if (callback != null) {
                            callback.onFailed(msg);
                        }
                    }
                });
            }
        }).start();
    }
}

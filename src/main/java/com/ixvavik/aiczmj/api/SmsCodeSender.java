/*
 * Requests an SMS verification code for a phone number. sendAuthCode runs on a new thread and
 * calls RequestHelper.requestGeneral with command "10001" on the BASE_API path. The returned
 * authcode goes to the callback, and failures carry the server message or the app's network_error
 * string.
 */
package com.ixvavik.aiczmj.api;

import android.content.Context;
import android.text.TextUtils;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.network.bean.SendAuthCodeRsp;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.Utils;

import java.util.HashMap;

/*
 * Description: 发送给用户验证码
 */

public class SmsCodeSender {
    Context context;

    public SmsCodeSender(Context context) {
        this.context = context;
    }

    public void sendAuthCode(RequestCallback callback, final String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When Utils.isFastDoubleClick(800L) returns true, the thread ends without a
                    // callback, so the caller gets neither success nor failure.
                    if (Utils.isFastDoubleClick(800L))
                        return;
                    HashMap<String, Object> harp = new HashMap<>();
                    harp.put("telephone", phone);
                    // A fixed sign name is sent with every request alongside the phone number.
                    harp.put("signname", "示例科技");

                    RequestHelper.requestGeneral(context, ApiEndpoint.BASE_API.getPath(), "10001", harp, new RequestCallback() {
                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String data) {
                            SendAuthCodeRsp rsp = GsonUtils.jsonToBean(data, SendAuthCodeRsp.class);
                            // Success needs a parsed reply with data and a non-empty authcode.
                            // Otherwise the server message is used if present, and network_error
                            // if not.
                            if (rsp != null && rsp.getData() != null && !TextUtils.isEmpty(rsp.getData().getAuthcode())) {
                                callback.onSuccess(rsp.getData().getAuthcode());
                            } else {
                                callback.onFailed(rsp != null && !TextUtils.isEmpty(rsp.getMsg()) ? rsp.getMsg() : context.getString(R.string.network_error));
                            }
                        }
                    });

                } catch (Exception e) {
                    // Only exceptions thrown while the request is set up land here as
                    // network_error; the later reply handling runs inside requestGeneral's
                    // subscriber.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}

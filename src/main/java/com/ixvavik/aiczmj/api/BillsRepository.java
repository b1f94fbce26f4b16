/*
 * Requests the bill history through RequestHelper's general command path on the pay endpoint with
 * empty params. It hands the caller either the decoded Bills or an error text. Parsing happens
 * inside the request callback, and every kind of bad answer collapses into one onError call.
 */
package com.ixvavik.aiczmj.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.network.bean.BaseNetBean;
import com.ixvavik.aiczmj.network.bean.Bills;
import com.ixvavik.aiczmj.utils.GsonUtils;

import java.util.HashMap;

/**
 * Loads the user's bills (command 10416). onSuccess gets a Bills whose history is never null.
 */
public class BillsRepository {
    private final Context context;

    public BillsRepository(Context context) {
        this.context = context;
    }

    public void getBills(Callback callback) {
        RequestHelper.requestGeneral(context, ApiEndpoint.PAY_API.getPath(), "10416", new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                BaseNetBean<Bills> rsp = null;
                // A body Gson cannot read leaves rsp null, so it ends in the same error as an
                // answer without data or history.
                try {
                    rsp = GsonUtils.buildGson().fromJson(data, new TypeToken<BaseNetBean<Bills>>() {
                    }.getType());
                } catch (Exception ignored) {
                }
                if (rsp == null || rsp.getData() == null || rsp.getData().getHistory() == null) {
                    callback.onError("获取账单失败");
                } else {
                    callback.onSuccess(rsp.getData());
                }
            }

            @Override
            public void onFailed(String msg) {
                // Transport and server failures pass their own message through unchanged.
                callback.onError(msg);
            }
        });
    }

    public interface Callback {
        void onError(String errorInfo);

        void onSuccess(Bills bills);
    }
}

package com.ixvavik.aiczmj.api;

import com.ixvavik.aiczmj.callback.TaskCallback;
import com.ixvavik.aiczmj.network.bean.CheckRsp;
import com.ixvavik.aiczmj.utils.GsonUtils;

import java.util.Map;

import http.HttpClient;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Client of the assistant service, which hands out the object-store credentials. Its requests
 * carry the parameters HttpPlugins adds to every request ("base").
 */
public class ApiClient3 {
    private static volatile ApiClient3 instance;

    private ApiClient3() {
    }

    public static ApiClient3 getInstance() {
        if (instance == null) {
            synchronized (ApiClient3.class) {
                if (instance == null) {
                    instance = new ApiClient3();
                }
            }
        }
        return instance;
    }

    /**
     * The whole body goes to onSuccess when its code is "0"; anything else ends in onFailed().
     * Both run on the main thread, followed by onFinish().
     */
    public void request(Map<String, Object> params, TaskCallback callback) {
        callback.onStart();
        HttpClient.newRequest(ApiEndpoint.AIDES.getPath() + "/oss/token")
                .applyLoginConfig()
                .add("param", params)
                .asString().observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                    CheckRsp rsp = GsonUtils.jsonToBean(data, CheckRsp.class);
                    if (rsp != null && "0".equals(rsp.getCode())) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailed();
                    }
                    callback.onFinish();
                }, throwable -> {
                    callback.onFailed();
                    callback.onFinish();
                });
    }
}

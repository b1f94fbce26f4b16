package com.ixvavik.aiczmj.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ixvavik.aiczmj.AppConfig;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.api.config.RequestConfig;
import com.ixvavik.aiczmj.apicode.ApiCodeHandler;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.network.bean.CheckRsp;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import http.HttpClient;
import http.RequestBuilder;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Static entry points for command-coded requests whose answers the callers parse themselves. The
 * request is built as in RequestHelper (common params, base, cmd and the caller's param), the
 * path follows the command family, and the whole body reaches onSuccess, on the main thread,
 * when the outer code is "0".
 */
public class ApiClient2 {

    public static void request(Context context, String c, String json, RequestCallback callback) {
        send(context, c, toParam(json), callback);
    }

    public static void request(Context context, String c, Map<String, Object> param, RequestCallback callback) {
        send(context, c, param, callback);
    }

    public static void post(Context context, String c, String json, RequestCallback callback) {
        send(context, c, toParam(json), callback);
    }

    public static void post(Context context, String c, Map<String, Object> param, RequestCallback callback) {
        send(context, c, param, callback);
    }

    public static void postJson(Context context, String c, String json, RequestCallback callback) {
        send(context, c, toParam(json), callback);
    }

    public static void requestJson(Context context, String c, String json, RequestCallback callback) {
        send(context, c, toParam(json), callback);
    }

    public static void postMap(Context context, String c, Map<String, Object> param, RequestCallback callback) {
        send(context, c, param, callback);
    }

    public static void postParams(Context context, String c, Map<String, Object> param, RequestCallback callback) {
        send(context, c, param, callback);
    }

    public static void requestParams(Context context, String c, Map<String, Object> param, RequestCallback callback) {
        send(context, c, param, callback);
    }

    public static void requestToolParams(Context context, String c, Map<String, Object> param, RequestCallback callback) {
        send(context, c, param, callback);
    }

    public static void requestMap(Context context, String c, Map<String, Object> param, RequestCallback callback) {
        send(context, c, param, callback);
    }

    public static void requestMapAlt(Context context, String c, Map<String, Object> param, RequestCallback callback) {
        send(context, c, param, callback);
    }

    public static void requestWithEmptyMap(Context context, String c, Map<String, Object> param, RequestCallback callback) {
        send(context, c, param, callback);
    }

    /**
     * An empty or non-object JSON payload is sent as an empty param.
     */
    private static Map<String, Object> toParam(String json) {
        Map<String, Object> param = null;
        try {
            param = GsonUtils.buildGson().fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception ignored) {
        }
        return param != null ? param : new HashMap<>();
    }

    /**
     * Tool commands (17xxx) go to the tools service, five-digit 13xxx commands to the tuiwen
     * service, four-digit commands to the old API and the rest to the base API.
     */
    private static String pathOf(String c) {
        if (c.startsWith("17")) {
            return "/tools" + ApiEndpoint.I2V_API.getPath() + "/";
        } else if (c.startsWith("13") && c.length() == 5) {
            return ApiEndpoint.TUI_WEN_TTS.getPath();
        } else if (c.length() == 4) {
            return ApiEndpoint.BASE_TRANS.getPath() + "/";
        }
        return ApiEndpoint.BASE_API.getPath() + "/";
    }

    private static void send(Context context, String c, Map<String, Object> param, RequestCallback callback) {
        if (!Utils.isHasNet(context)) {
            callback.onFailed("没有网络,请联网");
            return;
        }
        RequestBuilder builder = HttpClient.newRequest(pathOf(c) + "c=" + c + "&v=9.2&a=andaiczmj&t=" + AppConfig.getInstance().getCurrentTime())
                .setDefaultsEnabled(false)
                .addAll(RequestConfig.getCommonParams())
                .add("base", RequestConfig.getBase())
                .add("cmd", RequestConfig.getCmd(c));
        if (UserManager.getInstance().isLogin()) {
            builder.applyLoginConfig();
        } else {
            builder.applyGuestConfig();
        }
        builder.add("param", param);
        builder.asString().observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            CheckRsp rsp = TextUtils.isEmpty(data) ? null : GsonUtils.jsonToBean(data, CheckRsp.class);
            if (rsp == null) {
                callback.onFailed("获取数据失败");
            } else if ("0".equals(rsp.getCode())) {
                callback.onSuccess(data);
            } else {
                // As in RequestHelper: the message is passed on only when handleCode leaves the
                // code to the caller.
                boolean b = ApiCodeHandler.getInstance().handleCode(context, rsp.getCode(), rsp.getMsg(), callback::onCancel);
                callback.onFailed(b ? rsp.getMsg() : "");
            }
        }, throwable -> callback.onFailed("数据获取失败"));
    }
}

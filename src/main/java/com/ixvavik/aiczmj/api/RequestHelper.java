/*
 * Builds and sends the app's JSON command requests and turns each reply into RequestCallback calls
 * on the Android main thread. Three methods check login first, and every method then checks the
 * network. The URL is built from a path, the command code c, a fixed version and app tag, and the
 * current time. Common params, base, cmd and the caller's param map go into the body. A reply is
 * parsed into CheckRsp, where code "0" counts as success, and three methods also pass the nested
 * TWData code to ApiCodeHandler. The returned Disposable lets a caller cancel a sent request, and
 * null means nothing was sent.
 */
package com.ixvavik.aiczmj.api;

import http.HttpClient;
import http.RequestBuilder;

import android.content.Context;
import android.text.TextUtils;

import com.ixvavik.aiczmj.AppConfig;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.apicode.ApiCodeHandler;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.api.config.RequestConfig;
import com.ixvavik.aiczmj.network.bean.CheckRsp;
import com.ixvavik.aiczmj.network.bean.NetBean;
import com.ixvavik.aiczmj.network.bean.TWData;
import com.ixvavik.aiczmj.network.bean.TwRsp;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.LogUtils;
import com.ixvavik.aiczmj.utils.Utils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.Map;

import io.reactivex.rxjava3.disposables.Disposable;

public class RequestHelper {
    /**
     * Sends command c under the tools prefix. Example: url "/x" and c "5" give
     * "/tools/x/c=5&v=9.2&a=andaiczmj&t=" followed by the current time. A logged-out user is sent
     * to the login screen and gets an empty failure message, and null is returned without sending.
     */
    public static Disposable requestTweetTools(Context context, String url, String c, Map<String, Object> param, RequestCallback callback) {
        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(context);
            callback.onFailed("");
        } else {
            if (Utils.isHasNet(context)) {
                // The body gets the common params, base, the logged-in configuration and the cmd
                // derived from c, in that order. The caller's map is then added as one nested
                // param entry.
                RequestBuilder builder = HttpClient.newRequest("/tools" + url + "/c=" + c + "&v=9.2&a=andaiczmj&t=" + AppConfig.getInstance().getCurrentTime())
                        .setDefaultsEnabled(false)
                        .addAll(RequestConfig.getCommonParams())
                        .add("base", RequestConfig.getBase())
                        .applyLoginConfig()
                        .add("cmd", RequestConfig.getCmd(c));
                builder.add("param", param);
                // observeOn moves reply handling to the main thread, so both consumers below call
                // the callback there.
                return builder.asString().observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                    try {
                        if (!TextUtils.isEmpty(data)) {
                            // Each non-empty reply is appended to a log file before it is parsed.
                            LogUtils.saveLogFile2("V9.0接口" + "----\n" + data);
                            CheckRsp rsp = GsonUtils.jsonToBean(data, CheckRsp.class);
                            // A null from jsonToBean is treated as unreadable data.
                            if (rsp == null) {
                                callback.onFailed("获取数据失败");
                            } else {
                                // Top-level code "0" leads to a second parse of the same text as
                                // TwRsp to reach the nested TWData.
                                if ("0".equals(rsp.getCode())) {
                                    TwRsp twRsp = GsonUtils.jsonToBean(data, TwRsp.class);
                                    TWData twData = twRsp.getData();
                                    if (twData == null) {
                                        callback.onFailed(twRsp.getMsg());
                                        return;
                                    }

                                    String realId = twData.getRealId();
                                    LogUtils.d("TAG", "tweetRequestTools: " + realId);
                                    String code = twData.getCode();
                                    // A non-empty inner code goes to ApiCodeHandler, which may
                                    // call onCancel. The reply counts as success only if the
                                    // handler returns true and realId is non-empty. Example: if
                                    // the handler returns true but realId is empty, onFailed gets
                                    // the inner message, or "" when that message is null.
                                    if (!TextUtils.isEmpty(code)) {
                                        boolean b = ApiCodeHandler.getInstance().handleApiCode(context, code, twData.getMsg(), callback::onCancel);
                                        if (b && !TextUtils.isEmpty(realId)) {
                                            callback.onSuccess(data);
                                        } else {
                                            callback.onFailed(twData.getMsg() != null ? twData.getMsg() : "");
                                        }
                                    } else {
                                        // No inner code means plain success, and the raw reply
                                        // text is passed on.
                                        callback.onSuccess(data);
                                    }
                                } else {
                                    // For a non-zero top-level code, the handler's result decides
                                    // what is shown: true forwards rsp's message, and false sends
                                    // an empty string.
                                    boolean b = ApiCodeHandler.getInstance().handleCode(context, rsp.getCode(), rsp.getMsg(), callback::onCancel);
                                    callback.onFailed(b ? rsp.getMsg() : "");
                                }
                            }
                        } else {
                            callback.onFailed("获取数据失败");
                        }
                    } catch (Exception e) {
                        // Any exception while handling the reply becomes a failure carrying the
                        // exception's message.
                        callback.onFailed(e.getMessage());
                    }
                }, throwable -> {
                    // A stream error is reported through both failure overloads, first with code
                    // "999" and then message-only, so a callback that implements both sees two
                    // calls.
                    callback.onFailed("999", "数据获取失败");
                    callback.onFailed("数据获取失败");
                });
            } else
                callback.onFailed("500", "没有网络,请联网");
            // This line runs only without network, because the connected branch has already
            // returned, so both failure overloads fire.
            callback.onFailed("没有网络,请联网");
        }

        // null tells the caller that no request was started.
        return null;
    }

    /**
     * Uses the same login check and reply handling as requestTweetTools, but appends "c=" directly
     * to url and picks the separator before v by command. Example: url "/a/" with c "13040" gives
     * "/a/c=13040?v=9.2&a=andaiczmj&t=...", while c "10001" gives "/a/c=10001&v=9.2...".
     */
    public static Disposable requestDirect(Context context, String url, String c, Map<String, Object> param, RequestCallback callback) {
        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(context);
            callback.onFailed("");
        } else {
            if (Utils.isHasNet(context)) {
                // Only commands 13040, 13041, 13051, 13052, 13053 and 13055 get "?v="; every other
                // command gets "&v=".
                RequestBuilder builder = HttpClient.newRequest(url + "c=" + c + ("13040".equals(c) || "13041".equals(c)||"13053".equals(c)||"13051".equals(c)||"13052".equals(c)||"13055".equals(c) ? "?v=" : "&v=") + "9.2&a=andaiczmj&t=" + AppConfig.getInstance().getCurrentTime())
                        .setDefaultsEnabled(false)
                        .addAll(RequestConfig.getCommonParams())
                        .add("base", RequestConfig.getBase())
                        .applyLoginConfig()
                        .add("cmd", RequestConfig.getCmd(c));
                builder.add("param", param);
                return builder.asString().observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                    try {
                        if (!TextUtils.isEmpty(data)) {
                            LogUtils.saveLogFile2("V9.0接口" + "----\n" + data);
                            CheckRsp rsp = GsonUtils.jsonToBean(data, CheckRsp.class);
                            if (rsp == null) {
                                callback.onFailed("获取数据失败");
                            } else {
                                // Uses the same two-level code check as requestTweetTools: a
                                // top-level "0", then the inner TWData code through
                                // ApiCodeHandler.
                                if ("0".equals(rsp.getCode())) {
                                    TwRsp twRsp = GsonUtils.jsonToBean(data, TwRsp.class);
                                    TWData twData = twRsp.getData();
                                    if (twData == null){
                                        callback.onFailed(twRsp.getMsg());
                                        return;
                                    }

                                    String realId = twData.getRealId();
                                    LogUtils.d("TAG", "tweetRequestTools: " + realId);
                                    String code = twData.getCode();
                                    if (!TextUtils.isEmpty(code)) {
                                        boolean b = ApiCodeHandler.getInstance().handleApiCode(context, code, twData.getMsg(), callback::onCancel);
                                        if (b && !TextUtils.isEmpty(realId)) {
                                            callback.onSuccess(data);
                                        } else {
                                            callback.onFailed(twData.getMsg() != null ? twData.getMsg() : "");
                                        }
                                    } else {
                                        callback.onSuccess(data);
                                    }
                                } else {
                                    boolean b = ApiCodeHandler.getInstance().handleCode(context, rsp.getCode(), rsp.getMsg(), callback::onCancel);
                                    callback.onFailed(b ? rsp.getMsg() : "");
                                }
                            }
                        } else {
                            callback.onFailed("获取数据失败");
                        }
                    } catch (Exception e) {
                        callback.onFailed(e.getMessage());
                    }
                }, throwable -> {
                    // Both failure overloads are called here, as in requestTweetTools.
                    callback.onFailed("999", "数据获取失败");
                    callback.onFailed("数据获取失败");
                });
            } else
                callback.onFailed("500", "没有网络,请联网");
            callback.onFailed("没有网络,请联网");
        }

        return null;
    }

    /**
     * Works like requestDirect, with one difference for every command except 13051: when
     * Utils.isFastDoubleClick(1000L) returns true, the call is dropped. onFailed then gets an
     * empty message, and null is returned with nothing sent.
     */
    public static Disposable requestWithThrottle(Context context, String url, String c, Map<String, Object> param, RequestCallback callback) {
        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(context);
            callback.onFailed("");
        } else {
            // The throttle check runs after the login check, so a logged-out user is still sent to
            // login on a rapid repeat.
            if(!"13051".equals(c)) {
                if (Utils.isFastDoubleClick(1000L)) {
                    LogUtils.d("yfg0225", "拦截: " + c);
                    callback.onFailed("");
                    return null;
                }
            }
            if (Utils.isHasNet(context)) {
                // Unlike requestDirect, "?v=" follows c for every command here.
                RequestBuilder builder = HttpClient.newRequest(url + "c=" + c + "?v=9.2&a=andaiczmj&t=" + AppConfig.getInstance().getCurrentTime())
                        .setDefaultsEnabled(false)
                        .addAll(RequestConfig.getCommonParams())
                        .add("base", RequestConfig.getBase())
                        .applyLoginConfig()
                        .add("cmd", RequestConfig.getCmd(c));
                builder.add("param", param);
                return builder.asString().observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                    try {
                        if (!TextUtils.isEmpty(data)) {
                            LogUtils.saveLogFile2("V9.0接口" + "----\n" + data);
                            CheckRsp rsp = GsonUtils.jsonToBean(data, CheckRsp.class);
                            if (rsp == null) {
                                callback.onFailed("获取数据失败");
                            } else {
                                if ("0".equals(rsp.getCode())) {
                                    TwRsp twRsp = GsonUtils.jsonToBean(data, TwRsp.class);
                                    TWData twData = twRsp.getData();
                                    if (twData == null){
                                        callback.onFailed(twRsp.getMsg());
                                        return;
                                    }

                                    String realId = twData.getRealId();
                                    LogUtils.d("TAG", "tweetRequestTools: " + realId);
                                    String code = twData.getCode();
                                    if (!TextUtils.isEmpty(code)) {
                                        boolean b = ApiCodeHandler.getInstance().handleApiCode(context, code, twData.getMsg(), callback::onCancel);
                                        if (b && !TextUtils.isEmpty(realId)) {
                                            callback.onSuccess(data);
                                        } else {
                                            callback.onFailed(twData.getMsg() != null ? twData.getMsg() : "");
                                        }
                                    } else {
                                        callback.onSuccess(data);
                                    }
                                } else {
                                    // The handler's result decides whether the server message or
                                    // an empty string reaches onFailed.
                                    boolean b = ApiCodeHandler.getInstance().handleCode(context, rsp.getCode(), rsp.getMsg(), callback::onCancel);
                                    callback.onFailed(b ? rsp.getMsg() : "");
                                }
                            }
                        } else {
                            callback.onFailed("获取数据失败");
                        }
                    } catch (Exception e) {
                        callback.onFailed(e.getMessage());
                    }
                }, throwable -> {
                    callback.onFailed("999", "数据获取失败");
                    callback.onFailed("数据获取失败");
                });
            } else
                callback.onFailed("500", "没有网络,请联网");
            // This line runs only without network, because the connected branch has already
            // returned.
            callback.onFailed("没有网络,请联网");
        }

        return null;
    }

    /**
     * Needs no login and applies the guest configuration before the common params. The URL uses
     * "/c=" like requestTweetTools but has no /tools prefix.
     */
    public static Disposable requestGeneral(Context context, String url, String c, Map<String, Object> param, RequestCallback callback) {
        if (Utils.isHasNet(context)) {
            RequestBuilder builder = HttpClient.newRequest(url + "/c=" + c + "&v=9.2&a=andaiczmj&t=" + AppConfig.getInstance().getCurrentTime())
                    .setDefaultsEnabled(false)
                    .applyGuestConfig()
                    .addAll(RequestConfig.getCommonParams())
                    .add("base", RequestConfig.getBase())
                    .add("cmd", RequestConfig.getCmd(c));
            builder.add("param", param);
            return builder.asString().observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                try {
                    // Command "1018" returns only the data field of a NetBean, and "1017" returns
                    // the raw reply. Neither branch checks a code.
                    if ("1018".equals(c)) {
                        NetBean netBean = GsonUtils.jsonToBean(data, NetBean.class);
                        callback.onSuccess(netBean.getData());
                    } else if ("1017".equals(c)) {
                        callback.onSuccess(data);
                    } else {
                        try {
                            if (TextUtils.isEmpty(data)) {
                                callback.onFailed("获取数据失败");
                            } else {
                                LogUtils.saveLogFile2("V9.0接口" + "----\n" + data);
                                CheckRsp rsp = GsonUtils.jsonToBean(data, CheckRsp.class);
                                // Other commands succeed only on top-level code "0" and receive
                                // the whole reply text. There is no nested TWData or
                                // ApiCodeHandler step here.
                                if (rsp != null && "0".equals(rsp.getCode())) {
                                    callback.onSuccess(data);
                                } else {
                                    callback.onFailed(rsp != null ? rsp.getMsg() : "获取数据失败");
                                }
                            }
                        } catch (Exception e) {
                            callback.onFailed(e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // This outer catch covers the 1018 and 1017 branches and reports an empty
                    // message.
                    callback.onFailed("");
                    e.printStackTrace();
                }
            }, throwable -> {
                callback.onFailed("999", "数据获取失败");
                callback.onFailed("数据获取失败");
            });
        } else
            callback.onFailed("500", "没有网络,请联网");
        // This line runs only without network, because the connected branch has already returned.
        callback.onFailed("没有网络,请联网");

        return null;
    }
}

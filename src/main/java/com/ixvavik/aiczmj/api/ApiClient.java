/*
 * Sends the app's backend commands as encrypted POST requests and hands each result back on the
 * main thread. Each public endpoint method picks a base URL, a command name and a c code.
 * sendRequest or sendTtsRequest then builds a query string with c, v, a and t, and packs the
 * command, device and user info and the caller's params into an EventCallRequest. executeCall
 * reads c, a and t back out of that URL to encrypt the JSON body, enqueues it on a lazily built
 * OkHttp client and returns an EventSource wrapper whose cancel cancels the call. The newest
 * wrapper is kept in currentCall, and cancelCall cancels it together with every other call on the
 * client's dispatcher.
 */
package com.ixvavik.aiczmj.api;

import okhttp3.sse.EventSource;
import okhttp3.Request;
import okhttp3.OkHttpClient;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.ConnectionPool;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.ixvavik.aiczmj.AppConfig;
import com.ixvavik.aiczmj.AppConstants;
import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.api.config.ApiConfig;
import com.ixvavik.aiczmj.network.bean.EventCallRequest;
import com.ixvavik.aiczmj.utils.CryptoHelper;
import com.mingyang.common.utils.JsonUtils;
import com.mingyang.common.utils.TokenUtils;

import LliL.iiIlLlIIl.iiLlu4e2811LI.iiLlu4e2811LI_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * API客户端 - 统一管理HTTP请求
 */
public class ApiClient {

    // 照片相关接口地址
    public static final String PHOTO_BASE_URL = " https://api.example/tools/photo/api/";
    // TTS相关接口地址
    public static final String TTS_BASE_URL = " https://api.example/tuiwen/tts/api/";
    // 视频相关接口地址：getPageList, deleteVideo
    public static final String VIDEO_BASE_URL = " https://api.example/tools/unified-video/api/";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ApiClient instance;
    /**
     * Stays null until the first executeCall runs initClient, so cancelCall skips the dispatcher
     * when no request has been sent yet.
     */
    private OkHttpClient httpClient;
    private Context context;
    /**
     * OkHttp runs its callbacks on worker threads, so every Callback method is posted through this
     * main-looper handler.
     */
    private Handler mainHandler;
    /**
     * Holds only the most recent request, because each executeCall overwrites it; earlier
     * in-flight calls are reachable only through their returned wrappers or the dispatcher.
     */
    private EventSource currentCall;


    private ApiClient() {
        context = BaseApplication.getInstance();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Derives a client from ApiConfig's shared one through newBuilder, sets 180-second connect,
     * read and write timeouts, and gives it its own pool of up to 20 idle connections kept for 5
     * minutes.
     */
    private void initClient() {
        if (httpClient == null) {
            httpClient = ApiConfig.getHttpClient().newBuilder()
                    .connectTimeout(180, TimeUnit.SECONDS)
                    .readTimeout(180, TimeUnit.SECONDS)
                    .writeTimeout(180, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES))
                    .build();
        }
    }

    /**
     * Returns the text after the first "paramName=" up to the next "&" or the end of the string.
     * Null or empty input, an absent key or any exception all give "". Example: for
     * "…api/c=17110&v=9.2&a=X&t=abc" and "c", searchKey is "c=", the value starts right after it,
     * and the next "&" ends it, giving "17110".
     */
    private String extractParam(String url, String paramName) {
        if (url == null || paramName == null || url.isEmpty() || paramName.isEmpty()) {
            iiLlu4e2811LI_2.iiIlLlIIl("Invalid input parameters for extractParamFromUrl: url=" + url + ", param=" + paramName);
            return "";
        }

        try {
            String searchKey = paramName + "=";
            int startIndex = url.indexOf(searchKey);
            if (startIndex == -1) {
                iiLlu4e2811LI_2.丨丨L1("Parameter " + paramName + " not found in URL: " + url);
                return "";
            }

            // Skips past the "=" so the value does not include the key.
            int valueStartIndex = startIndex + searchKey.length();
            int endIndex = url.indexOf("&", valueStartIndex);

            String value;
            if (endIndex == -1) {
                // 如果没有找到&符号，则取到字符串结尾
                value = url.substring(valueStartIndex);
            } else {
                // 如果找到&符号，则取到&符号前一个字符
                value = url.substring(valueStartIndex, endIndex);
            }
            iiLlu4e2811LI_2.Ll丨iiL("Extracted parameter " + paramName + "=" + value);
            return value;
        } catch (Exception e) {
            iiLlu4e2811LI_2.I丨L1I("Failed to extract parameter " + paramName + " from URL: " + url, e);
            return "";
        }
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    // v9.2模板统一
    private EventSource sendRequest(String baseUrl, String cmd, String cValue,
                            HashMap<String, Object> params, Callback callback) {

        // The c, a and t placed here are parsed back out by executeCall to feed the encryption, so
        // they must stay in this query string. For faceReplace this gives PHOTO_BASE_URL +
        // "c=17110&v=9.2&a=…&t=" + the token.
        String url = baseUrl + "c=" + cValue + "&v=9.2&a=YOUR_APP_ID&t=" + TokenUtils.getToken();

        iiLlu4e2811LI_2.Ll丨iiL(url);

        // 构建请求
        EventCallRequest eventRequest = new EventCallRequest();
        eventRequest.setCmd(cmd);
        // Fills the shared base block with user and device fields before the caller's params are
        // merged in.
        fillBaseInfo(eventRequest.getBase());
        // putAll on a map throws NullPointerException when params is null, so callers must pass a
        // map, which may be empty.
        eventRequest.getParam().putAll(params);

        // 打印请求体
        iiLlu4e2811LI_2.ILiL("eventRequest", cValue + ": " + JsonUtils.toJson(eventRequest));

        return executeCall(url, eventRequest, callback);
    }

    /**
     * Encrypts the request, enqueues it asynchronously and returns at once; the result later
     * reaches the callback on the main thread as onSuccess or onFailure2.
     */
    private EventSource executeCall(String url, EventCallRequest eventRequest, Callback callback) {

        // Any key missing from the URL comes back as "" and is passed to the encryption unchanged.
        String c = extractParam(url, "c");
        String a = extractParam(url, "a");
        String t = extractParam(url, "t");

        Gson gson = new Gson();
        String json = gson.toJson(eventRequest);
        // The body actually sent is the encrypt output; the JSON exists only as the input to
        // encrypt.
        String requestData = CryptoHelper.INSTANCE.encrypt(json, c, a, t);

        // 确保HttpClient已初始化
        initClient();

        // 创建请求体
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"),
                requestData
        );

        // 创建请求
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Call call = httpClient.newCall(request);

        // 包装Call
        EventSource wrapper = new EventSource() {
            @Override
            public Request request() {
                return call.request();
            }

            @Override
            public void cancel() {
                call.cancel();
            }
        };

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                iiLlu4e2811LI_2.Ll丨iiL("onFailure: " + e.getMessage());
                // A network error reaches the caller only as onFailure2, without the exception.
                // OkHttp also reports a cancelled enqueued call here, so cancelCall still produces
                // onFailure2.
                mainHandler.post(callback::onFailure2);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    // A non-2xx status or a missing body is treated as failure, with no status
                    // code passed to the callback.
                    if (response.isSuccessful() && response.body() != null) {
                        // The body is read to a string on the worker thread before posting,
                        // because a response body can be read only once and must not be read on
                        // the main thread.
                        String result = response.body().string();
                        iiLlu4e2811LI_2.Ll丨iiL("Response: " + result);

                        // 在主线程回调
                        mainHandler.post(() -> {
                            callback.onSuccess(result);
                        });
                    } else {
                        iiLlu4e2811LI_2.Ll丨iiL("Request failed with code: " + response.code());
                        mainHandler.post(callback::onFailure2);
                    }
                } catch (Exception e) {
                    iiLlu4e2811LI_2.iiIlLlIIl("Error processing response: " + e.getMessage());
                    mainHandler.post(callback::onFailure2);
                } finally {
                    // Closing in finally releases the connection to the pool on every path,
                    // including failures where the body was never read.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });

        // Set after enqueue, so a fast response can arrive before currentCall points at this
        // wrapper.
        currentCall = wrapper;

        return wrapper;
    }

    /**
     * Writes user, session and device identifiers into the base block. Empty model, oaid, unionid
     * and fallbackUrl values are replaced by "0".
     */
    private void fillBaseInfo(EventCallRequest.BaseInfo base) {
        base.df = AppConstants.cachedToken;
        base.userid = UserManager.getUserInfo().userId;
        base.sid = UserManager.getUserInfo().sessionId;
        // Keeps only the first three characters of the configured osid.
        base.osid = AppConfig.getInstance().getOsid().substring(0, 3);
        base.lg = "zh_hans";

        base.version = AppConfig.getInstance().getVersion();

        String model = Build.MODEL;
        base.model = TextUtils.isEmpty(model) ? "0" : model;

        base.deviceid = BaseApplication.getSummary();

        base.ua = AppConfig.getInstance().getUa();

        base.oaid = TextUtils.isEmpty(AppConfig.getInstance().getOaid()) ? "0" : AppConfig.getInstance().getOaid();
        base.unionid = TextUtils.isEmpty(UserManager.getUserInfo().unionId) ? "0" : UserManager.getUserInfo().unionId;
        base.adtrackerid = !TextUtils.isEmpty(AppConstants.fallbackUrl) ? AppConstants.fallbackUrl: "0";
        base.pid = "YOUR_PRODUCT_ID";
        base.installfrom = BaseApplication.getInstallerPackageName();
        base.thirduid = BaseApplication.getClientId();
    }


    // v9.2模板统一
    private EventSource sendTtsRequest(String baseUrl, String cmd, String cValue,
                               HashMap<String, Object> params, Callback callback) {

        String url = baseUrl + "c=" + cValue + "&v=9.2&a=YOUR_APP_ID&t=" + TokenUtils.getToken();

        iiLlu4e2811LI_2.Ll丨iiL(url);

        // 构建请求
        EventCallRequest eventRequest = new EventCallRequest();
        eventRequest.setCmd(cmd);
        fillBaseInfo(eventRequest.getBase());
        eventRequest.getParam().putAll(params);

        // 打印请求体
        iiLlu4e2811LI_2.ILiL("eventRequest", cValue + ": " + JsonUtils.toJson(eventRequest));

        return executeCall(url, eventRequest, callback);
    }


    /**
     * Cancels the newest wrapper, then dispatcher().cancelAll() cancels every queued and running
     * call on this client, not just the newest one.
     */
    public void cancelCall() {
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
        if (httpClient != null) {
            httpClient.dispatcher().cancelAll();
        }
    }

    /**
     * API回调接口
     */
    public interface Callback {
        default void onStart() {
            // 默认空实现，子类可选择性重写
        }

        /**
         * The default drops call and cValue and forwards only the result string to onSuccess.
         */
        default void onResult(EventSource call, String cValue, String result) {
            onSuccess(result);
        }

        /**
         * Receives the raw response body exactly as returned; this class does not decode it.
         */
        void onSuccess(String response);

        /**
         * Called on the main thread for a network error, a non-success status, a missing body or
         * an exception while reading the body.
         */
        void onFailure2();
    }

    // ==================== 照片相关API (Photo) ====================

    /**
     * 换脸
     * c=17110
     * 使用 PHOTO_BASE_URL
     */
    public EventSource faceReplace(HashMap<String, Object> params, Callback callback) {
        // Each endpoint method returns its wrapper immediately, and the result arrives later
        // through the callback.
        return sendRequest(PHOTO_BASE_URL, "faceReplace", "17110", params, callback);
    }

    // ==================== 视频相关API (Video) ====================

    /**
     * 获取视频列表
     * c=17005
     * 使用 VIDEO_BASE_URL
     */
    public EventSource getPageList(HashMap<String, Object> params, Callback callback) {
        return sendRequest(VIDEO_BASE_URL, "getPageList", "17005", params, callback);
    }

    /**
     * 删除视频
     * c=17006
     * 使用 VIDEO_BASE_URL
     */
    public EventSource deleteVideo(HashMap<String, Object> params, Callback callback) {
        return sendRequest(VIDEO_BASE_URL, "deleteVideo", "17006", params, callback);
    }


    // ==================== 辅助功能API (Assistant) ====================

    /**
     * 添加背景
     * c=17102
     */
    public EventSource addBg(HashMap<String, Object> params, Callback callback) {
        return sendRequest(PHOTO_BASE_URL, "addBg", "17102", params, callback);
    }

    /**
     * 生成图片
     * c=17120
     */
    public EventSource createImage(HashMap<String, Object> params, Callback callback) {
        return sendRequest(PHOTO_BASE_URL, "createImage", "17120", params, callback);
    }

    /**
     * 抠图
     * c=17101
     */
    public EventSource cutFigure(HashMap<String, Object> params, Callback callback) {
        return sendRequest(PHOTO_BASE_URL, "cutFigure", "17101", params, callback);
    }


    /**
     * 文字转图片
     * c=13023
     */
    public EventSource createTextImage(HashMap<String, Object> params, Callback callback) {
        // The command name textCreateImgV2 differs from the method name, and this call goes
        // through TTS_BASE_URL.
        return sendTtsRequest(TTS_BASE_URL, "textCreateImgV2", "13023", params, callback);
    }


    /**
     * May return a wrapper whose call has already finished, or null after cancelCall.
     */
    public EventSource getCurrentCall() {
        return currentCall;
    }

    /**
     * 图片转图片
     * c=13022
     */
    public EventSource createImageFromImage(HashMap<String, Object> params, Callback callback) {
        return sendTtsRequest(TTS_BASE_URL, "imgCreateImgV2", "13022", params, callback);
    }

    /**
     * 人脸检测
     * c=17112
     */
    public EventSource detectFace(HashMap<String, Object> params, Callback callback) {
        return sendRequest(PHOTO_BASE_URL, "detectFace", "17112", params, callback);
    }


    public EventSource changeClothesTask(HashMap<String, Object> params, Callback callback) {
        return sendRequest(PHOTO_BASE_URL, "changeClothesTaskSubmission", "17117", params, callback);
    }

}

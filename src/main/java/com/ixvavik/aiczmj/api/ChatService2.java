/*
 * Opens streaming chat requests to the chat server over OkHttp server-sent events and turns each
 * streamed event into calls on a caller's EventListener. Each public send method builds a request
 * object, serialises it with Gson, encrypts it, calls ensureClient and then hands it to one of two
 * stream routines. The older routines (codes 1012, 1038, 1020, 1019) use ParamsInfos bodies with
 * Base64DES and connectStream, while the 9.1 routines (14078, 14038) use HashMap bodies with
 * CryptoHelper and connectStreamV9, which also needs an Activity for UI-thread delivery. All
 * methods share the singleton's client and its single webSocket field, so a new request replaces
 * the reference that cancel() acts on. When a stream reports flagged content, the serialised
 * request is stored in BanManager, and sendBdStream later compares against it to refuse resending
 * the same request.
 */
package com.ixvavik.aiczmj.api;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

import logging.util.log.LogUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.ixvavik.aiczmj.AppConfig;
import com.ixvavik.aiczmj.AppConstants;
import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.aidraw.BanManager;
import com.ixvavik.aiczmj.aidraw.UserManager;
import com.ixvavik.aiczmj.apicode.ApiCodeHandler;
import com.ixvavik.aiczmj.callback.EventListener;
import com.ixvavik.aiczmj.api.config.ApiConfig;
import com.ixvavik.aiczmj.chat.ChatApi;
import com.ixvavik.aiczmj.network.bean.ChatInfo;
import com.ixvavik.aiczmj.network.bean.IllegalBean;
import com.ixvavik.aiczmj.network.bean.ParamsInfos;
import com.ixvavik.aiczmj.utils.AdUtils;
import com.ixvavik.aiczmj.utils.Base64DES;
import com.ixvavik.aiczmj.utils.CryptoHelper;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.aiczmj.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流式对话接口
 */
public class ChatService2 implements ChatApi {
    /**
     * Set only by the private constructor; getInstance passes the application object, so it is
     * never an Activity.
     */
    Context context;

    public static final String baseUrl = ApiConfig.SERVER_URL + "/chat/api/";
    /**
     * Holds the event source opened most recently by either stream routine; each new request
     * overwrites it, so cancel() reaches only the latest stream directly.
     */
    private EventSource webSocket;
    /**
     * Created lazily by ensureClient and reused for every later stream; connectStream and
     * connectStreamV9 need it set first.
     */
    private OkHttpClient client;

    private ChatService2() {
    }

    private ChatService2(Context context) {
        this.context = context;
    }

    private volatile static ChatService2 instance = null; // 使用 volatile 确保多线程下的可见性

    /**
     * Double-checked locking: the outer null check avoids locking once the instance exists, and
     * the inner check stops two threads that both saw null from creating two instances.
     */
    public static ChatService2 getInstance() {
        if (instance == null) {
            synchronized (ChatService2.class) {
                if (instance == null) {
                    instance = new ChatService2(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * recordInfo supplies the content passed to onDetail, paramsInfos is the full request whose
     * JSON is stored in BanManager when content is flagged, and enB4Data is the already encrypted
     * body sent as the POST payload.
     */
    private void connectStream(ParamsInfos recordInfo,
                               EventListener listener,
                               String url,
                               ParamsInfos paramsInfos,
                               String enB4Data) {

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"), enB4Data);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try {
            // The factory opens the stream asynchronously, so listener callbacks arrive on
            // OkHttp's threads rather than the caller's thread.
            webSocket = EventSources
                    .createFactory(client)
                    .newEventSource(request, new EventSourceListener() {
                        @Override
                        public void onOpen(EventSource webSocket, Response response) {
                            LogUtil.d("onOpen");
                        }

                        @Override
                        public void onEvent(EventSource webSocket, String text, String keysEn, String data) {
                            LogUtil.d(data);
                            // Events whose data does not begin with a brace are logged and
                            // otherwise ignored, with no listener call.
                            if (data.startsWith("{")) {
                                ChatInfo chat = GsonUtils.jsonToBean(data, ChatInfo.class);
                                if (chat != null) {
                                    String message = chat.message;
                                    // First of three flag checks, each of which stores the request
                                    // JSON in BanManager, reports code "400" through onList and
                                    // cancels the stream. Here the message itself is parsed as an
                                    // IllegalBean.
                                    if (message != null && message.contains("illegalTexts")) {
                                        BanManager.getInstance().setUserId(GsonUtils.beanToJson(paramsInfos));
                                        IllegalBean illegalBean = GsonUtils.jsonToBean(chat.message, IllegalBean.class);
                                        List<String> mIllegalTexts = illegalBean.getIllegalTexts();
                                        listener.onList("400", mIllegalTexts, illegalBean.getResult());
                                        webSocket.cancel();
                                        return;
                                    }
                                    // Second check: the server put the flagged texts in data; an
                                    // empty or null list falls through to the next check.
                                    if (chat.data != null) {
                                        List<String> mIllegalTexts = chat.data.getIllegalTexts();
                                        if (mIllegalTexts != null && !mIllegalTexts.isEmpty()) {
                                            BanManager.getInstance().setUserId(GsonUtils.beanToJson(paramsInfos));
                                            listener.onList("400", chat.data.getIllegalTexts(), chat.message);
                                            webSocket.cancel();
                                            return;
                                        }
                                    }
                                    // Third check: code 417 plus the sensitive-word text in the
                                    // message; texts and output come from data when present,
                                    // otherwise the texts are null and the message is shown.
                                    if (chat.code == 417 &&
                                            !StringUtil.isEmpty(chat.message) &&
                                            chat.message.contains("敏感词")) {
                                        BanManager.getInstance().setUserId(GsonUtils.beanToJson(paramsInfos));
                                        listener.onList("400", chat.data != null ? chat.data.getIllegalTexts() : null,
                                                chat.data != null ? chat.data.outputContent : chat.message);
                                        webSocket.cancel();
                                        return;
                                    }

                                }
                                // Reached for every JSON event that passed all three checks,
                                // including data Gson could not parse (chat null); clearing the
                                // stored request lets sendBdStream accept the next call.
                                BanManager.getInstance().setUserId("");
                                listener.onDetail(webSocket, recordInfo.content, text, data);

                            }
                        }

                        @Override
                        public void onClosed(EventSource webSocket) {
                            LogUtil.d("onClosed");
                            if (listener != null) {
                                listener.onFinish();
                            }
                        }

                        @Override
                        public void onFailure(EventSource webSocket, Throwable t, Response response) {
                            LogUtil.d("onFailure");
                            if (t != null) {
                                LogUtil.d("onFailure  " + t.getMessage());
                            }
                            if (response != null) {
                                LogUtil.d("onFailure  " + response.message());
                            }
                            listener.onBegin();
                        }


                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @NonNull
    private ParamsInfos buildBaseParams() {
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.base = new ParamsInfos();
        paramsInfos.base.sha1 = "09ad6f7b007f4f2bab768ee2fba43cd30764ee50";
        paramsInfos.base.userid = UserManager.getInstance().userId;
        String deviceId =
                UserManager.getInstance().isLogin() ? UserManager.getInstance().loginDeviceId : Utils.getDeviceId(context);
        paramsInfos.base.deviceid = deviceId;
        paramsInfos.base.timestamp = System.currentTimeMillis() + "";
        paramsInfos.base.sid = "";
        paramsInfos.base.osid = "android";
        paramsInfos.base.lg = "zh_hans";
        paramsInfos.base.df = Utils.getAppChannel();
        paramsInfos.base.version = Utils.getVersionName(); // 版本号
        paramsInfos.base.ua = AppConfig.getInstance().deviceInfo;
        paramsInfos.base.ap = "wifi";
        paramsInfos.base.pid = "tw";
        paramsInfos.base.apiVersion = "2";
        paramsInfos.base.appId = "andaiczmj";
        paramsInfos.base.newFormat = true;
        paramsInfos.base.installfrom = BaseApplication.getInstallerPackageName();
        paramsInfos.base.thirduid = BaseApplication.getClientId();
        return paramsInfos;
    }


    /**
     * Same flow as connectStream but each event is handled on the Activity's UI thread, and
     * results are decided by the code and msg fields of the event JSON; platform is the command
     * code given to ApiCodeHandler.
     */
    private void connectStreamV9(Activity activity, ParamsInfos recordInfo,
                                 EventListener listener,
                                 String url,
                                 HashMap<String, Object> paramsInfos,
                                 String enB4Data,
                                 String platform) {

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"), enB4Data);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try {
            webSocket = EventSources
                    .createFactory(client)
                    .newEventSource(request, new EventSourceListener() {
                        @Override
                        public void onOpen(@NonNull EventSource webSocket, @NonNull Response response) {
                            LogUtil.d("onOpen V9");
                        }

                        @Override
                        public void onEvent(@NonNull EventSource webSocket, @Nullable String text, @Nullable String keysEn, @NonNull String data) {
                            LogUtil.d(data);
                            // The posted lambda runs after onEvent returns, so events keep their
                            // order only because runOnUiThread queues them in sequence.
                            activity.runOnUiThread(() -> {
                                if (data.startsWith("{")) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        // getString throws when either code or msg is missing; the
                                        // catch below then drops that event without any listener
                                        // call.
                                        String code = jsonObject.getString("code");
                                        String msg = jsonObject.getString("msg");
                                        // Codes "0" and "400" both count as normal content and go
                                        // to onDetail; every other code is treated as an error.
                                        if (!"0".equals(code) && !"400".equals(code)) {
                                            // When ApiCodeHandler returns false the error ends
                                            // here with onBegin and returns before the cancel
                                            // below.
                                            if (!ApiCodeHandler.getInstance().handleApiCode(activity, platform, code, null)) {
                                                listener.onBegin();
                                                return;
                                            }
                                            if (msg.contains("内容包含敏感词")) {
                                                // Here the stored JSON is the HashMap body, not a
                                                // ParamsInfos, so it has a different shape from what
                                                // connectStream stores.
                                                BanManager.getInstance().setUserId(GsonUtils.beanToJson(paramsInfos));
                                                IllegalBean illegalBean = GsonUtils.jsonToBean(jsonObject.getString("data"), IllegalBean.class);
                                                listener.onList("400", illegalBean.getIllegalTexts(), illegalBean.getResult());
                                            } else {
                                                listener.onList(code, null, msg);
                                            }
                                            // Stops the stream after either error report so no
                                            // further events reach the listener.
                                            webSocket.cancel();
                                        } else {
                                            BanManager.getInstance().setUserId("");
                                            listener.onDetail(webSocket, recordInfo.content, text, data);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });


                        }

                        @Override
                        public void onClosed(@NonNull EventSource webSocket) {
                            LogUtil.d("onClosed V9");
                            if (listener != null) {
                                listener.onFinish();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull EventSource webSocket, @Nullable Throwable t, @Nullable Response response) {
                            LogUtil.d("onFailure V9");
                            if (t != null) {
                                LogUtil.d("onFailure V9  " + t.getMessage());
                            }
                            if (response != null) {
                                LogUtil.d("onFailure V9  " + response.message());
                            }
                            listener.onBegin();
                        }


                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @NonNull
    public Map<String, String> buildBaseParamMap() {
        Map<String, String> map = new HashMap<>();
        try {
            map.put("userid", UserManager.getInstance().userId);
            map.put("deviceid", UserManager.getInstance().isLogin() ? UserManager.getInstance().loginDeviceId : Utils.getDeviceId(context));
            map.put("osid", "and"); // 操作系统
            map.put("lg", "zh_hans");
            map.put("df", Utils.getAppChannel());
            map.put("version", Utils.getVersionName());//版本号
            map.put("model", TextUtils.isEmpty(Build.MODEL) ? "0" : Build.MODEL);
            map.put("unionid", TextUtils.isEmpty(UserManager.getInstance().unionId) ? "0" : UserManager.getInstance().unionId);
            map.put("oaid", !TextUtils.isEmpty(BaseApplication.getInstance().getDeviceOaid()) ? BaseApplication.getInstance().getDeviceOaid() : "0");
            map.put("pid", "aitw");
            // The tracker id is computed once and cached in AppConstants.fallbackUrl; later calls
            // reuse it while it stays non-empty.
            if (StringUtil.isEmpty(AppConstants.fallbackUrl))
                AppConstants.fallbackUrl = AdUtils.getTrackId(BaseApplication.getInstance(), "com.ixvavik.aiczmj");
            map.put("adtrackerid", AppConstants.fallbackUrl);
        } catch (Exception ignored) {
        }

        return map;
    }

    /**
     * 文本对话 (cmd=longTextCont)
     */
    public void sendLongTextContent(Activity activity, ParamsInfos paramsInfos, EventListener listener) {
        // The t query value is in seconds, unlike the millisecond timestamp used in
        // buildBaseParams.
        String url = baseUrl + "c=14078&v=9.1&a=andaiczmj&t=" + System.currentTimeMillis() / 1000;
        HashMap<String, Object> param = new HashMap<>();
        param.put("cmd", "longTextCont");
        // Unlike sendMagicChat, the base block comes from ApiConfig rather than buildBaseParamMap.
        param.put("base", ApiConfig.getBaseParams());
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("promptId", paramsInfos.promptId);
        paramsMap.put("content", paramsInfos.content);
        paramsMap.put("platform", paramsInfos.platform);
        param.put("param", paramsMap);

        String paramsStr = new Gson().toJson(param);
        // The encryption takes the command code, the app id and a second-resolution timestamp
        // computed here, separately from the one in the URL.
        String enB4Data = CryptoHelper.INSTANCE.encrypt(paramsStr, "14078", "andaiczmj", System.currentTimeMillis() / 1000 + "");
        LogUtil.d(paramsStr);
        LogUtil.d(enB4Data);
        ensureClient();
        connectStreamV9(activity, paramsInfos, listener, url, param, enB4Data, "14078");
    }

    /**
     * 魔法对话 (cmd=magicChatStream)
     */
    public void sendMagicChat(Activity activity, ParamsInfos paramsInfos, EventListener listener) {
        // Same request shape as sendLongTextContent but with lowercase parameter keys and the
        // "plateform" spelling, as the server for code 14038 receives them.
        String url = baseUrl + "c=14038&v=9.1&a=andaiczmj&t=" + System.currentTimeMillis() / 1000;
        LogUtil.d(url);
        HashMap<String, Object> param = new HashMap<>();
        param.put("cmd", "magicChatStream");
        param.put("base", buildBaseParamMap());
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("promptid", paramsInfos.promptId);
        paramsMap.put("conditionsmap", paramsInfos.conditionsMap);
        paramsMap.put("conditions", paramsInfos.conditions);
        paramsMap.put("content", paramsInfos.content);
        paramsMap.put("plateform", paramsInfos.plateform);
        paramsMap.put("maxoutputwords", null);
        //联网搜索
        paramsMap.put("onlinesearch", true);
        //深度思考
        paramsMap.put("deepthinking", false);

        param.put("param", paramsMap);

        String paramsStr = new Gson().toJson(param);
        String enB4Data = CryptoHelper.INSTANCE.encrypt(paramsStr, "14038", "andaiczmj", System.currentTimeMillis() / 1000 + "");
        LogUtil.d(paramsStr);
        LogUtil.d(enB4Data);
        ensureClient();
        connectStreamV9(activity, paramsInfos, listener, url, param, enB4Data, "14038");
    }

    /**
     * 对话流 (cmd=bdStream)
     */
    //1012 bdStream
    public void sendBdStream(ParamsInfos paramsInfos, EventListener listener) {
        // The older routines carry no timestamp in the URL; the time travels only in
        // base.timestamp.
        String url = baseUrl + "c=1012&v=4&a=andaiczmj";
        LogUtil.d(url);
        ParamsInfos paramsInfos1 = buildBaseParams();
        paramsInfos1.cmd = "bdStream";
        paramsInfos1.param = paramsInfos;
        String paramsStr = new Gson().toJson(paramsInfos1);
        // The body is encrypted before the ban check below, so a refused request has still been
        // encrypted.
        String enB4Data = Base64DES.encrypt2(paramsStr, "1012");
        LogUtil.d(paramsStr);
        LogUtil.d(enB4Data);
        //敏感词判断
        if (BanManager.getInstance().hasUserId()) {
            String userId = BanManager.getInstance().getUserId();
            String sentAt = paramsInfos1.base.timestamp;
            // storedTimestamp gives null when the stored string is not JSON or has no base object,
            // and an empty string when base has no timestamp.
            paramsInfos1.base.timestamp = storedTimestamp(userId);
            String beanToJson = GsonUtils.beanToJson(paramsInfos1);
            paramsInfos1.base.timestamp = sentAt;
            if (beanToJson.equals(userId)) {
                showToast("请调整文案后重试");
                // No stream is opened; onBegin tells the caller the request ended.
                listener.onBegin();
                return;
            }
        }
        ensureClient();
        connectStream(paramsInfos, listener, url, paramsInfos1, enB4Data);
    }


    /**
     * Cancels the latest event source and then every queued or running call on the client's
     * dispatcher, which also ends streams whose reference webSocket no longer holds.
     */
    public void cancel() {
        if (webSocket != null) {
            webSocket.cancel();
        }
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }

    public void sendMagicChatStream(ParamsInfos paramsInfos, EventListener listener) {
        // Same as sendMagicChatWithPlatform with no override, so base.plateform is not set.
        sendMagicChatWithPlatform(paramsInfos, null, listener);
    }

    //1038 MagicChat
    public void sendMagicChatWithPlatform(ParamsInfos paramsInfos,
                                          String plateformOverride,
                                          EventListener listener) {
        String url = baseUrl + "c=1038&v=4&a=andaiczmj";
        LogUtil.d(url);
        ParamsInfos paramsInfos1 = buildBaseParams();
        // An empty or null override leaves base.plateform as buildBaseParams left it.
        if (StringUtil.isNotEmpty(plateformOverride)) {
            paramsInfos1.base.plateform = plateformOverride;
        }
        paramsInfos1.cmd = "magicChatStream";
        paramsInfos1.param = paramsInfos;
        String paramsStr = new Gson().toJson(paramsInfos1);
        String enB4Data = Base64DES.encrypt2(paramsStr, "1038");
        LogUtil.d(paramsStr);
        LogUtil.d(enB4Data);
        ensureClient();
        connectStream(paramsInfos, listener, url, paramsInfos1, enB4Data);
    }

    //1020 PseudoBd
    public void sendPseudoBd(ParamsInfos paramsInfos, EventListener listener) {
        String url = baseUrl + "c=1020&v=4&a=andaiczmj";
        LogUtil.d(url);
        ParamsInfos paramsInfos1 = buildBaseParams();
        paramsInfos1.cmd = "pseudoBd";
        paramsInfos1.param = paramsInfos;
        String paramsStr = new Gson().toJson(paramsInfos1);
        String enB4Data = Base64DES.encrypt2(paramsStr, "1020");
        LogUtil.d(paramsStr);
        LogUtil.d(enB4Data);
        ensureClient();
        connectStream(paramsInfos, listener, url, paramsInfos1, enB4Data);
    }

    //1019 PseudoMaxBd
    public void sendPseudoMaxBd(ParamsInfos paramsInfos, EventListener listener) {
        String url = baseUrl + "c=1019&v=4&a=andaiczmj";
        LogUtil.d(url);
        ParamsInfos paramsInfos1 = buildBaseParams();
        paramsInfos1.cmd = "pseudoMaxBd";
        paramsInfos1.param = paramsInfos;
        String paramsStr = new Gson().toJson(paramsInfos1);
        String enB4Data = Base64DES.encrypt2(paramsStr, "1019");
        LogUtil.d(paramsStr);
        LogUtil.d(enB4Data);
        ensureClient();
        connectStream(paramsInfos, listener, url, paramsInfos1, enB4Data);
    }

    /**
     * Reads base.timestamp from a previously stored request JSON; used only by the ban check in
     * sendBdStream.
     */
    private String storedTimestamp(String json) {
        try {
            return new JSONObject(json).getJSONObject("base").optString("timestamp");
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Lazily fetches the client from ApiConfig on first use and keeps it for the singleton's
     * lifetime; every send method calls this before opening a stream.
     */
    private void ensureClient() {
        if (client == null) {
            client = ApiConfig.getHttpClient();
        }
    }

}

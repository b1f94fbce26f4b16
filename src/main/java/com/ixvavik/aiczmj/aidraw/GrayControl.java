/*
 * Holds the app's remotely controlled settings as a flat map of string keys to string values, and
 * exposes each setting through a typed getter that falls back to a built-in default when the key
 * is absent or empty. The constructor requests the settings from the server once, and the refresh
 * timer is scheduled only after that first request reports back through FinishCallback. On
 * success, fetchRemoteConfig replaces the whole map, persists it to preferences as JSON, and
 * pushes the ad URL into the common SDK. reload restores the persisted copy first and then fetches
 * again, so cached values serve until the new response arrives.
 */
package com.ixvavik.aiczmj.aidraw;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ixvavik.aiczmj.AppConstants;
import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.api.ApiEndpoint;
import com.ixvavik.aiczmj.api.RequestHelper;
import com.ixvavik.aiczmj.callback.RequestCallback;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.SPUtils;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.baseutils.util.PhoneUtils;
import com.mingyang.common.CommonSdk;
import logging.core.util.AppLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GrayControl {

    /**
     * Preferences key under which saveSettings stores the map as JSON and loadCachedSettings reads
     * it back.
     */
    final static String SP_KEY = "graycontrol.data";
    private static final String KEY_AI_MARK = "isShowAIGeneratedMark";
    private static final String KEY_AI_TEXT_MARK = "isShowAIGeneratedTextMark";
    private static final String KEY_AI_IMAGE_MARK = "isShowAIGeneratedImageMark";
    private static final String KEY_AI_VIDEO_MARK = "isShowAIGeneratedVideoMark";
    private static int retryCount = 0;
    /**
     * Current settings. A successful fetch or cache load assigns a new map here rather than
     * editing this one, and every getter below reads whichever map is current at call time.
     */
    HashMap<String, String> settings;
    private static GrayControl instance;
    private Context context;
    FinishCallback callback;
    /**
     * Created by startRefreshTimer, which runs once per completed fetch that was given the
     * start-timer listener; in the shown code that is only the constructor's fetch.
     */
    private Timer timer;

    // A set value of key decides ("1" = enabled); otherwise fallbackKey decides; enabled when neither is set.
    private boolean isFlagEnabled(String key, String fallbackKey) {
        String value = settings.get(key);
        if (!StringUtil.isEmpty(value)) {
            return TextUtils.equals("1", value);
        }
        if (!StringUtil.isEmpty(fallbackKey)) {
            value = settings.get(fallbackKey);
            if (!StringUtil.isEmpty(value)) {
                return TextUtils.equals("1", value);
            }
        }
        return true;
    }


    /**
     * Starts with an empty map, so until the first response arrives every getter returns its
     * default. The persisted copy is not read here; only reload does that.
     */
    public GrayControl(Context context) {
        this.context = context;
        settings = new HashMap<>();
        // The timer is started from the completion callback, so it begins only after the first
        // fetch fails or finishes. When the user has not agreed to permissions, fetchRemoteConfig
        // returns without calling the listener, so no timer is scheduled.
        fetchRemoteConfig(() -> startRefreshTimer());
    }



    /**
     * Polls for new settings at a fixed rate. Delay and period both come from getRefreshTime at
     * the moment of scheduling, so a later RefreshTime value does not change the period of a timer
     * that is already running.
     */
    private void startRefreshTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's own thread. It fetches only once an activity has
                // been started; otherwise it just flags the application as needing a refresh and
                // makes no request.
                if (BaseApplication.getInstance().hasStartedActivity()) {
                    fetchRemoteConfig(null);
                } else {
                    BaseApplication.getInstance().setNeedRefresh(true);
                }
            }
        }, getRefreshTime(), getRefreshTime());

    }

    /**
     * Returns true only when a non-empty JSON map was stored and parsed. Whenever stored text
     * exists, settings is replaced by the parsed result, even if that result turns out to be
     * empty.
     */
    private boolean loadCachedSettings() {
        String gscontrolJson = (String) SPUtils.get(GrayControl.SP_KEY, "");
        if (!StringUtil.isEmpty(gscontrolJson)) {
            // Parses into HashMap<String, String>, which is the same shape saveSettings writes
            // with beanToJson.
            settings = GsonUtils.buildGson().fromJson(gscontrolJson, new TypeToken<HashMap<String, String>>() {
            }.getType());
            if (settings != null && !settings.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lazily creates the single instance with the application as context. Because the constructor
     * sends a request, the first call to this method also starts the first settings fetch.
     */
    public static GrayControl getInstance() {
        synchronized (GrayControl.class) {
            if (instance == null) {
                synchronized (GrayControl.class) {
                    if (instance == null) {
                        instance = new GrayControl(BaseApplication.getInstance());
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Persists the full map that was just received, so reload can restore it later through
     * loadCachedSettings.
     */
    private void saveSettings(HashMap<String, String> newSettings) {
        SPUtils.put(SP_KEY, GsonUtils.beanToJson(newSettings));
    }

    /**
     * Most numeric getters below follow this pattern. A non-empty value goes to Integer.parseInt,
     * which throws NumberFormatException for non-numeric text, and an absent or empty key returns
     * the default.
     */
    public int getVipMaxTextSize() {
        String tmp = settings.get("VipMaxTextSize");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        } else {
            return 5000;
        }
    }

    public boolean isShowTeleprompter() {
        String tmp = settings.get("isShowTeleprompter");
        if (!StringUtil.isEmpty(tmp)) {
            if (tmp.equals("1")) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * The server value is multiplied by 1024 only once, while the default is 180 × 1024 × 1024 =
     * 188743680. A server value of "184320" therefore gives the same byte count as the default.
     */
    public long getVideoStitchingFileSize() {
        String tmp = settings.get("VideoStitchingFileSize");
        if (StringUtil.isNotEmpty(tmp)) {
            return 1024 * Long.parseLong(tmp);
        } else {
            return 1024 * 180 * 1024;
        }
    }

    /**
     * Same scaling as getVideoStitchingFileSize: server value × 1024, or a default of 100 × 1024 ×
     * 1024 = 104857600.
     */
    public long getVideoSecondCreationFileSize() {
        String tmp = settings.get("VideoSecondCreationFileSize");
        if (StringUtil.isNotEmpty(tmp)) {
            return 1024 * Long.parseLong(tmp);
        } else {
            return 1024 * 100 * 1024;
        }
    }

    public int getMaxTextSize() {
        String tmp = settings.get("MaxTextSize");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        } else {
            return 4500;
        }
    }

    /**
     * Reads the same key as getDefaultEmoTabIndex, but falls back to 2 instead of 4.
     */
    public int getEmoTabIndex() {
        String tmp = settings.get("EmoTabIndex");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        } else {
            return 2;
        }
    }

    /**
     * Server value × 1024, or a default of 200 × 1024 × 1024 = 209715200.
     */
    public long getVideoAddSubTitlesSize() {
        String tmp = settings.get("VideoAddSubTitlesSize");
        if (StringUtil.isNotEmpty(tmp)) {
            return 1024 * Long.parseLong(tmp);
        } else {
            return 1024 * 200 * 1024;
        }
    }

    public int getSvipTextLimit() {

        String tmp = settings.get("SVIPTextLimit");
        if (!StringUtil.isEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }
        return 100;
    }

    /**
     * This value is also pushed into the common SDK's ad config after each successful fetch.
     */
    public String getAdUrl() {

        String tmp = settings.get("getAdUrl");
        if (!StringUtil.isEmpty(tmp)) {
            return tmp;
        }
        return "https://ads.voiceapp.example/bizad/allad/andevent";
    }


    /**
     * When AdDef is not set, this falls back to AppConstants.cachedToken.
     */
    public String getAdDef() {

        String tmp = settings.get("AdDef");
        if (!StringUtil.isEmpty(tmp)) {
            return tmp;
        }
        return AppConstants.cachedToken;
    }


    /**
     * Adds one to the configured value, so "299" yields 300, which matches the default.
     */
    public int getMaxQueriesForCopyExtraction() {
        String tmp = settings.get("MaximumNumberOfQueriesForCopyExtraction");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp) + 1;
        } else {
            return 300;
        }
    }

    public String getContactMail() {
        String tmp = settings.get("ContactMail");
        if (StringUtil.isEmpty(tmp)) {
            return "ops@company.example";
        }
        return tmp;
    }

    /**
     * Off by default: only the exact value "1" enables it, and absence disables it.
     */
    public boolean shouldShowPayDialog() {
        String tmp = settings.get("showPayDialog");
        return TextUtils.equals("1", tmp);
    }

    public int getNonRollingDurationTime() {
        String tmp = settings.get("NonRollingDurationTime");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        } else {
            return 3;
        }
    }

    public String getHelpUrl() {
        String tmp = settings.get("help_zh_hans");
        if (StringUtil.isEmpty(tmp)) {
            return "http://www.voiceapp.example/app/android/help/zh_hans/indexnew.html";
        }
        return tmp;
    }

    public String getGoodsMixedVideoUrl() {
        String tmp = settings.get("goodsMixedVideoUrl");
        if (!StringUtil.isEmpty(tmp)) {
            return tmp;
        }
        return "https://media.storage.example/android/app/audio/tw_tutorial.mp4";
    }

    /**
     * The configured value is in minutes and may be fractional. It is converted to milliseconds
     * and truncated to int, so "1.5" gives 90000. The default is 10000 ms.
     */
    public int getSplashAdRefreshTime() {
        String tmp = settings.get("SplashADRefreshTime");
        if (StringUtil.isEmpty(tmp)) {
            return 10 * 1000;
        }
        return (int) (Float.parseFloat(tmp) * 60000.0F);
    }

    /**
     * Comma-separated names. Arrays.asList returns a fixed-size list, so callers cannot add to it
     * or remove from it.
     */
    public List<String> getModelList() {
        String tmp = settings.get("ModelList");
        if (!TextUtils.isEmpty(tmp)) {
            return Arrays.asList(tmp.split(","));
        } else {
            return Arrays.asList("通义,云雀,月之暗面,混元,智谱,MiniMax".split(","));
        }
    }

    public int getRecognizerNumbers() {
        String tmp = settings.get("getRecognizerNumbers");
        if (StringUtil.isEmpty(tmp)) {
            return 10;
        } else {
            return Integer.parseInt(tmp);
        }
    }

    public String getContactNumber() {
        String tmp = settings.get("ContactNumber");
        if (StringUtil.isEmpty(tmp)) {
            return "0000-00000000";
        }
        return tmp;
    }

    public int getBanNum() {

        String tmp = settings.get("BanNum");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }
        return 1;
    }

    /**
     * HideWaterMark holds semicolon-separated tokens. The result is true only when one of them
     * exactly equals AppConstants.cachedToken; "a;b" hides the watermark only if the token is "a"
     * or "b".
     */
    public boolean isWaterMarkHidden() {
        boolean ret = false;
        String hideWaterMark = settings.get("HideWaterMark");
        try {

            if (!StringUtil.isEmpty(hideWaterMark)) {
                String[] token = hideWaterMark.split(";");

                for (String t : token) {
                    if (t.equals(AppConstants.cachedToken)) {
                        return true;
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public int getWaterMarkSvip() {

        String tmp = settings.get("WaterMarkSVip");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }
        return 100;
    }

    public String getSingingPhotoTabId() {

        String tmp = settings.get("SingingPhotoTabId");
        if (!StringUtil.isEmpty(tmp)) {
            return tmp;
        } else {
            return "7";
        }
    }

    /**
     * Sends request "10301" to the base API with no parameters. Every completed path calls the
     * listener exactly once, except when the user has not agreed to permissions: then no request
     * is made and the listener is never called. Non-zero codes, missing data, parse errors and
     * network failures all leave settings unchanged.
     */
    public void fetchRemoteConfig(FinishCallback listener) {
        boolean isOk = (boolean) SPUtils.get("agree_permission", false);
        if (!isOk) {
            return;
        }
        // onFailed and onSuccess are invoked by RequestHelper; the thread they run on depends on
        // that helper.
        RequestHelper.requestGeneral(context, ApiEndpoint.BASE_API.getPath(), "10301", new HashMap<>(), new RequestCallback() {
            @Override
            public void onFailed(String err) {
                if (null != listener) {
                    listener.finish();
                }
                // The shown code only ever writes zero to this static counter, and only here.
                retryCount = 0;
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String code = jsonObject.optString("code");
                    // Only the string "0" counts as success. Because optString is used, a numeric
                    // 0 in the JSON also compares equal here.
                    if (!TextUtils.equals("0", code)) {
                        if (null != listener) {
                            listener.finish();
                        }
                        return;
                    }

                    // The settings must sit in a "data" object. An array or a missing field ends
                    // the fetch without changing anything.
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (null == data) {
                        if (null != listener) {
                            listener.finish();
                        }
                        return;
                    }

                    HashMap<String, String> newSettings = new HashMap<>();

                    Iterator<String> keys = data.keys();

                    String key = "";
                    String value = "";

                    while (keys.hasNext()) {
                        key = keys.next();
                        // optString turns every value into text: the number 5 becomes "5", and a
                        // nested object or array becomes its JSON text. That is why all getters
                        // parse from strings.
                        value = data.optString(key);
                        newSettings.put(key, value);

                    }

                    // The new map is filled completely before it is assigned, so keys the server
                    // no longer sends disappear rather than keeping their old values.
                    settings = newSettings;

                    // The listener runs before the map is persisted and before the ad URL is
                    // pushed. On the constructor's fetch this is the point where the refresh timer
                    // is scheduled.
                    if (null != listener) {
                        listener.finish();
                    }

                    // Persisted only after a successful parse, so the stored copy always matches
                    // the last accepted response.
                    saveSettings(newSettings);

                    try {
                        // Failures in the SDK's ad config are logged and do not undo the settings
                        // already applied.
                        CommonSdk.getInstance().getAdConfig().setAdUrl(getAdUrl());
                    } catch (Exception e) {
                        AppLogger.log(e.getMessage());
                    }

                } catch (JSONException e) {
                    if (null != listener) {
                        listener.finish();
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    public int getExtractCopyNum() {
        String tmp = settings.get("ExtractCopyNum");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        } else {
            return 20;
        }
    }

    public int getSinglePictureDuration() {
        String tmp = settings.get("SinglePictureShowsTheDuration");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        } else {
            return 5;
        }
    }


    /**
     * Server value × 1024, or a default of 100 × 1024 × 1024 = 104857600.
     */
    public long getExtractCopyFileSize() {
        String tmp = settings.get("ExtractCopyFileSize");
        if (StringUtil.isNotEmpty(tmp)) {
            return 1024 * Long.parseLong(tmp);
        } else {
            return 1024 * 100 * 1024;
        }
    }

    public int getAiCreateNum() {
        String tmp = settings.get("AiCreateNum");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        } else {
            return 3;
        }
    }


    public String getAnchorDetailUrl() {
        String url = settings.get("AnchorDetailUrl");
        if (StringUtil.isNotEmpty(url)) {
            return url;
        }
        return "https://txcdn.voiceapp.example/app/anchors.data";
    }


    public String getEmotionalTwDefaultAnchor() {
        String anchor = settings.get("EmotionalTwDefaultAnchor");
        if (StringUtil.isNotEmpty(anchor)) {
            return anchor;
        }
        return "hs_BV403_streaming";
    }


    public String getNextReleaseVersion() {
        String version = settings.get("NextReleaseVersion");
        if (StringUtil.isEmpty(version)) {
            return "0";
        }
        return version;
    }

    public String getNewVersionDesc() {
        String desc = settings.get("newversiondesc");
        if (StringUtil.isEmpty(desc)) {
            return "";
        }
        return desc;
    }

    /**
     * customerService has the form "flag:n1,n2", where the part before the first colon is the
     * on/off flag read by isCustomerServiceEnabled. For "1:a,b" this returns [a, b].
     */
    public List<String> getCustomerServiceNumbers() {
        String customer = settings.get("customerService");
        if (!StringUtil.isEmpty(customer)) {
            String[] tokens = customer.split(":");

            // Without a colon there is no list part. Only the second colon-separated part is used,
            // so anything after a second colon is dropped.
            if (tokens.length > 1) {
                return Arrays.asList(tokens[1].split(","));

            }
        }
        // Callers must handle null: it is returned when the key is empty or contains no colon.
        return null;
    }

    public int getSyncTextSize() {
        String tmp = settings.get("SyncTextSize");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        } else {
            return 5000;
        }
    }

    /**
     * Server value × 1024, or a default of 100 × 1024 × 1024 = 104857600.
     */
    public long getVocalSplitAudioFileSize() {
        String tmp = settings.get("VocalSplitAudioFileSize");
        if (StringUtil.isNotEmpty(tmp)) {
            return 1024 * Long.parseLong(tmp);
        } else {
            return 1024 * 100 * 1024;
        }
    }
    /**
     * The video-specific key wins when set, and otherwise the general AI-mark key applies. With
     * the video key unset and the general key "0" this returns false; with both unset it returns
     * true.
     */
    public boolean isAiVideoMarkShown() {
        return isFlagEnabled(KEY_AI_VIDEO_MARK, KEY_AI_MARK);
    }
    /**
     * A channel-specific URL takes priority over the shared one. The key is built from the
     * application's manifest meta-data channel entry plus "_newversionurl".
     */
    public String getNewVersionUrl() {
        try {
            // Missing meta-data throws here and is caught below, which yields "". A null channel
            // entry is concatenated as the text "null".
            String channelName = BaseApplication.getInstance().getPackageManager().getApplicationInfo(BaseApplication.getInstance().getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL") + "_newversionurl";

            String channelUrl = settings.get(channelName);

            if (StringUtil.isNotEmpty(channelUrl)) {
                return channelUrl;
            }

            // Fallback when no channel-specific URL is configured; an empty string means no URL is
            // available.
            String url = settings.get("newversionurl");
            if (StringUtil.isEmpty(url)) {
                return "";
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Reads the same EmoTabIndex key as getEmoTabIndex, but defaults to 4.
     */
    public int getDefaultEmoTabIndex() {
        String tmp = settings.get("EmoTabIndex");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        } else {
            return 4;
        }
    }

    /**
     * Off by default: true only for the exact value "1".
     */
    public boolean isCouponUpEnabled() {
        String s = settings.get("isUpUseCoupon");
        return !StringUtil.isEmpty(s) && s.equals("1");
    }

    /**
     * Returns the raw string without interpreting it; the default is "2".
     */
    public String getShowTxy() {
        String tmp = settings.get("isShowTxy");
        if (!StringUtil.isEmpty(tmp)) {
            return tmp;
        }
        return "2";
    }

    /**
     * Defaults to 60 × 60 = 3600.
     */
    public int getVideoCutMaxDuration() {
        String tmp = settings.get("VideoCutMaxDuration");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }
        return 60 * 60;
    }

    public String getQrCodeUrl() {
        String tmp = settings.get("getQrCodeUrl");
        if (StringUtil.isEmpty(tmp)) {
            return "https://media.storage.example/qrCode/android_twd_small.jpg";
        }
        return tmp;
    }

    /**
     * On by default: only a set value other than "1" turns it off. The getters
     * isCreateSmallAppEnabled, isWechatPayShown, isPromotionShown, isDeWatermark2Enabled and
     * isShowTeleprompter behave the same way.
     */
    public boolean isWaterMarkShown() {
        String s = settings.get("isShowWaterMark");
        if (!StringUtil.isEmpty(s)) {
            if (s.equals("1")) {
                return true;
            }
            return false;
        }
        return true;
    }

    public boolean isTeleprompterFast() {
        String s = settings.get("TeleprompterSpeed");
        return !StringUtil.isEmpty(s) && s.equals("1");
    }

    public int getOnlineMusicCount() {
        String tmp = settings.get("OnlineMusicCount");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }
        return 0;

    }

    public int getWaterMarkVip() {
        String tmp = settings.get("WaterMarkVip");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }
        return 50;

    }

    /**
     * Adds one to the configured value, so "30" yields 31, which matches the default.
     */
    public int getMaxImageCount() {
        String tmp = settings.get("MaxImageCount");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp) + 1;
        }
        return 31;
    }

    public String getDefaultAnchor() {
        String tmp = settings.get("DefaultAnchor");
        if (StringUtil.isNotEmpty(tmp)) {
            return tmp;
        }
        return "hs_BV437_streaming";
    }


    /**
     * Unlike most getters, a non-numeric value is caught and logged here, and the method falls
     * back to 15.
     */
    public int getTryToolLimit() {
        try {
            String tmp = settings.get("TryToolLimit");
            if (!StringUtil.isEmpty(tmp)) {
                return Integer.valueOf(tmp);
            }
        } catch (Exception e) {
            AppLogger.log(e.getMessage());
        }
        return 15;
    }

    /**
     * Returned as configured, with no scaling applied; the default is 900000.
     */
    public long getExtractCopyFileTime() {
        String tmp = settings.get("ExtractCopyFileTime");
        if (StringUtil.isNotEmpty(tmp)) {
            return Long.parseLong(tmp);
        }
        return 900000;
    }

    public int getAnchorDetailVersion() {
        String tmp = settings.get("AnchorDetailVersion");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }
        return 0;
    }

    public boolean isCreateSmallAppEnabled() {
        String s = settings.get("isOpenCreateSmallApp");
        if (!StringUtil.isEmpty(s)) {
            if (s.equals("1")) {
                return true;
            }
            return false;
        }
        return true;
    }

    public boolean isWechatPayShown() {
        String s = settings.get("isShowWechatPay");
        if (!StringUtil.isEmpty(s)) {
            if (s.equals("1")) {
                return true;
            }
            return false;
        }
        return true;
    }

    public boolean isPromotionShown() {
        String s = settings.get("isShowPromotion");
        if (!StringUtil.isEmpty(s)) {
            if (s.equals("1")) {
                return true;
            }
            return false;
        }
        return true;
    }

    public String getNewVersionCode() {
        String version = settings.get("newversioncode");
        if (StringUtil.isEmpty(version)) {
            return "0";
        }
        return version;
    }

    public String getTtsSmallId() {
        String smallId = settings.get("getTtsSmallId");
        if (!StringUtil.isEmpty(smallId)) {
            return smallId;
        }
        return "gh_placeholder";
    }

    /**
     * Checks only the text before the first colon of customerService. "1:a,b" is enabled and
     * "0:a,b" is not. A value without a colon is compared as a whole, so "1" is enabled.
     */
    public boolean isCustomerServiceEnabled() {
        String customer = settings.get("customerService");

        return !StringUtil.isEmpty(customer) && "1".equals(customer.split(":")[0]);
    }

    public int getCreateType() {
        String tmp = settings.get("getCreateType");
        if (StringUtil.isNotEmpty(tmp)) {
            int ret = Integer.parseInt(tmp);
            return ret;
        }
        return 1;
    }

    public int getTextSampleVersion() {
        String tmp = settings.get("TextSampleVersion");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }
        return 0;
    }


    public int getSvipMaxTextSize() {

        String tmp = settings.get("SvipMaxTextSize");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }
        return 10000;
    }
    public boolean isDeWatermark2Enabled() {
        String s = settings.get("isDeWatermark2");
        if (!StringUtil.isEmpty(s)) {
            if (s.equals("1")) {
                return true;
            }
            return false;
        }
        return true;
    }
    /**
     * Reads the key "getCoupouTime" exactly as spelled. The default is 2 × 60 × 60 = 7200.
     */
    public int getCouponTime() {
        String tmp = settings.get("getCoupouTime");
        if (StringUtil.isEmpty(tmp)) {
            return 2 * 60 * 60;
        } else {
            return Integer.parseInt(tmp);
        }
    }

    public int getToolsPageVersion() {
        String tmp = settings.get("toolsPageVersion");
        if (StringUtil.isEmpty(tmp)) {
            return 0;
        } else {
            return Integer.parseInt(tmp);
        }
    }

    public String getDancingPhotoTabId() {

        String tmp = settings.get("DancingPhotoTabId");
        if (!StringUtil.isEmpty(tmp)) {
            return tmp;
        } else {
            return "6";
        }
    }

    /**
     * Non-numeric values are logged and fall back to 100 instead of throwing.
     */
    public int getDailyToolLimit() {
        try {
            String tmp = settings.get("dailyToolLimit");
            if (!StringUtil.isEmpty(tmp)) {
                return Integer.valueOf(tmp);
            }
        } catch (Exception e) {
            AppLogger.log(e.getMessage());
        }
        return 100;
    }

    /**
     * Integer.valueOf is not guarded here, so a non-numeric value throws. The default state is 2.
     */
    public int getNewYearCouponState() {
        String tmp = settings.get("isShowNewYearCoupon");
        if (!StringUtil.isEmpty(tmp)) {

            return Integer.valueOf(tmp);
        }
        return 2;
    }



    /**
     * Only the exact value "0" turns this off; any other value, including unrecognized text, and
     * an unset key all give true.
     */
    public boolean isYearEnd2025Shown() {
        String s = settings.get("isShowYearEnd2025");
        if (!StringUtil.isEmpty(s)) {
            if (s.equals("0")) {
                return false;
            }
            if (s.equals("1")) {
                return true;
            }
            return true;
        }
        return true;
    }
    /**
     * Also called from the constructor path before any settings arrive, so it handles a null map.
     * Each fallback is 60000 ms.
     */
    public int getRefreshTime() {
        if (settings == null) {
            return 1000 * 60;
        }
        String tmp = settings.get("RefreshTime");
        if (StringUtil.isEmpty(tmp)) {
            return 1000 * 60;
        }
        // Values that PhoneUtils.isNumber rejects fall back to one minute, so the parse below does
        // not see them.
        if (!PhoneUtils.isNumber(tmp)) {
            return 1000 * 60;
        }
        // Minutes converted to milliseconds and truncated to int; "0.5" gives 30000.
        return (int) (Float.parseFloat(tmp) * 60000.0F);
    }



    /**
     * Defaults to Integer.MAX_VALUE when unset.
     */
    public int getTakePictureFreeTime() {
        String tmp = settings.get("takePictureFreeTime");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }

        return Integer.MAX_VALUE;
    }

    public int getEmotionalTwMaxTextSize() {
        String tmp = settings.get("EmotionalTwMaxTextSize");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }

        return 300;
    }

    public String getPcLink() {
        String tmp = settings.get("pcLink");
        if (!StringUtil.isEmpty(tmp)) {
            return tmp;
        } else {
            return "www.textvideo.example";
        }
    }

    /**
     * Restores the persisted map first, so its values are served while the new request is in
     * flight. The fetch is given no listener, so it does not start another timer.
     */
    public void reload() {
        loadCachedSettings();
        fetchRemoteConfig(null);
    }

    public int getGoodMaxedMaxTextSize() {
        String tmp = settings.get("GoodMaxedMaxTextSize");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }
        return 1000;
    }

    public int getTextCheckSize() {
        String tmp = settings.get("textCheckSize");
        if (StringUtil.isEmpty(tmp)) {
            return 0;
        } else {
            return Integer.parseInt(tmp);
        }

    }

    public int getEmoListIndex() {
        String tmp = settings.get("EmoListIndex");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }
        return 0;
    }

    /**
     * removeSubtitlesTime holds pipe-separated whole numbers; the default "180|60" gives [180,
     * 60]. The array length follows the number of parts, and a non-numeric part throws
     * NumberFormatException.
     */
    public Long[] getRemoveSubtitlesTimes() {
        String removeSubtitlesTime = settings.get("removeSubtitlesTime");

        if (StringUtil.isEmpty(removeSubtitlesTime)) {
            removeSubtitlesTime = "180|60";
        }
        // The pipe is escaped because String.split takes a regular expression, and an unescaped
        // "|" would split between every character.
        String[] times = removeSubtitlesTime.split("\\|");

        Long[] ret = new Long[times.length];

        for (int i = 0; i < times.length; i++) {
            ret[i] = Long.parseLong(times[i]);
        }
        return ret;

    }

    public int getRecordTransType() {
        String tmp = settings.get("getRecordTransType");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }
        return 0;
    }

    public boolean isAvailableForNonMembers() {
        String s = settings.get("availableNonMembers");
        return !StringUtil.isEmpty(s) && s.equals("1");
    }

    public int getTrialTimes() {
        String tmp = settings.get("trialTimes");
        if (StringUtil.isEmpty(tmp)) {
            return 3;
        } else {
            return Integer.parseInt(tmp);
        }
    }

    /**
     * No default: returns null when the key is absent.
     */
    public String getCreativeVideoId() {
        String tmp = settings.get("CreativeVideoId");
        return tmp;
    }

    /**
     * Default-on: the pay disclosures are shown unless "isShowPayTip" is set to anything but "1".
     */
    public boolean isPayTipEnabled() {
        return isFlagEnabled("isShowPayTip", null);
    }

    public boolean isMarkdownV2() {
        String s = settings.get("isMarkdownV2");
        return !StringUtil.isEmpty(s) && s.equals("1");
    }

    public String getTimestamp() {
        String tmp = settings.get("timestamp");
        if (StringUtil.isEmpty(tmp)) {
            return "0";
        } else {
            return tmp;
        }
    }
    /**
     * Text-specific key first, then the general AI-mark key, and true when neither is set.
     */
    public boolean isAiTextMarkShown() {
        return isFlagEnabled(KEY_AI_TEXT_MARK, KEY_AI_MARK);
    }

    public int getEmoListPageSize() {
        String tmp = settings.get("EmoListPageSize");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }
        return 75;
    }

    /**
     * Returns the raw pipe-separated value, or a built-in pipe-separated string when unset.
     */
    public String getSensitivityText() {
        String tmp = settings.get("SensitivityText");
        if (StringUtil.isEmpty(tmp)) {
            return "电子烟|薄熙来";
        }
        return tmp;
    }

    public int getChargeVersion() {
        String tmp = settings.get("charge_version");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }
        return 0;
    }

    /**
     * Adds one to the configured value, so "9" yields 10, which matches the default.
     */
    public int getMaxAttemptsIdCardPhoto() {
        String tmp = settings.get("maxAttemptsIdCardPhoto");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp) + 1;
        }
        return 10;
    }

    public String getRemoveSubtitlesUrl() {
        String tmp = settings.get("removeSubtitlesNew");
        if (!StringUtil.isEmpty(tmp)) {
            return tmp;
        }

        return "https://media.storage.example/wxapp/templatevideo/removeSubtitles.mp4";
    }

    public String getEquityPicUrl() {
        String tmp = settings.get("equityPicUrlV9");
        if (StringUtil.isEmpty(tmp)) {
            return "";
        }
        return tmp;
    }
    /**
     * Image-specific key first, then the general AI-mark key, and true when neither is set.
     */
    public boolean isAiImageMarkShown() {
        return isFlagEnabled(KEY_AI_IMAGE_MARK, KEY_AI_MARK);
    }


    public boolean isAiChatShown() {
        String tmp = settings.get("isShowAIChat");
        return !StringUtil.isEmpty(tmp) && tmp.equals("1");

    }

    /**
     * Returned as an unparsed "WxH|WxH" string, for example the default "400x400|7000x7000";
     * callers split it themselves.
     */
    public String getPicSize() {
        String tmp = settings.get("PicSize");
        if (StringUtil.isNotEmpty(tmp)) {
            return tmp;
        }
        return "400x400|7000x7000";
    }


    /**
     * Reads the key AiDrawPhotoTabName but parses its value as an int, so a non-numeric value
     * throws. The default is 7.
     */
    public int getAiDrawPhotoTabId() {

        String tmpStr = settings.get("AiDrawPhotoTabName");
        if (!StringUtil.isEmpty(tmpStr)) {
            return Integer.parseInt(tmpStr);
        }
        return 7;
    }


    public boolean isDeWatermarkEnabled() {
        String tmp = settings.get("isDeWatermark");
        return !StringUtil.isEmpty(tmp) && tmp.equals("1");
    }
    /**
     * General AI-mark flag with no fallback key: on unless set to something other than "1".
     */
    public boolean isAiMarkShown() {
        return isFlagEnabled(KEY_AI_MARK, null);
    }

    public int getRecordPrice() {
        String tmp = settings.get("RecordPrice");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }
        return 10;
    }

    /**
     * The value goes through Integer.parseInt and is widened to long. The default is 15 × 60 ×
     * 1000 = 900000.
     */
    public long getMaxAudioToTextDuration() {
        String tmp = settings.get("MaxAudioToTextDuration");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }
        return 15 * 60 * 1000;
    }

    /**
     * Same token test as isWaterMarkHidden, applied to the semicolon-separated HideChatTweet list.
     */
    public boolean isChatTweetHidden() {
        boolean ret = false;
        String hideChatTweet = settings.get("HideChatTweet");
        try {

            if (!StringUtil.isEmpty(hideChatTweet)) {
                String[] token = hideChatTweet.split(";");

                for (String t : token) {
                    if (t.equals(AppConstants.cachedToken)) {
                        return true;
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public String getGoodMixedDefaultAnchor() {
        String tmp = settings.get("GoodMixedDefaultAnchor");
        if (StringUtil.isNotEmpty(tmp)) {
            return tmp;
        }
        return "hs2_zh_male_silang";
    }

    public int getUnLoginMaxTextSize() {
        String tmp = settings.get("UnLoginMaxTextSize");
        if (StringUtil.isNotEmpty(tmp)) {
            return Integer.parseInt(tmp);
        }
        return 500;
    }




    /**
     * Called once when a fetch completes. The constructor passes one that starts the refresh
     * timer, while reload and the timer itself pass null.
     */
    public interface FinishCallback {
        void finish();
    }
}

package com.ixvavik.aiczmj;

import android.os.Build;
import android.text.TextUtils;

import com.ixvavik.aiczmj.utils.Utils;

/**
 * Device and app parameters that go with each request.
 */
public class AppConfig {

    public static final String APP_TRACKER = "appTracker";

    private static final AppConfig INSTANCE = new AppConfig();

    public String deviceId = "";
    public String osId = "android";
    public String language = "zh_hans";
    public String version = "";
    public String userAgent = "";
    // Sent as "ua" by the chat requests; the same value as userAgent.
    public String deviceInfo = "";
    public String uag = "";

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void init() {
        deviceId = Utils.getDeviceId(BaseApplication.getInstance());
        version = Utils.getVersionName();
        String agent = System.getProperty("http.agent");
        userAgent = TextUtils.isEmpty(agent) ? "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL : agent;
        deviceInfo = userAgent;
        uag = Build.MODEL;
    }

    public String getOsid() {
        return osId;
    }

    public String getVersion() {
        return version;
    }

    public String getUa() {
        return userAgent;
    }

    /**
     * The oaid that the common SDK reported, empty until then.
     */
    public String getOaid() {
        return AppConstants.currentUrl;
    }

    /**
     * Request time in epoch seconds.
     */
    public String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }
}

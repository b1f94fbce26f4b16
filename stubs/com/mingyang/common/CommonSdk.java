// Stand-in for the mingyang common SDK: holds the app's BaseConfig and starts its (Snowplow) tracker; reaches nothing outside.
package com.mingyang.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mingyang.common.bean.BaseConfig;
import com.snowplowanalytics.snowplow.Snowplow;
import com.umeng.commonsdk.listener.OnGetOaidListener;

public class CommonSdk {
    private static final CommonSdk INSTANCE = new CommonSdk();

    private BaseConfig config;

    public static CommonSdk getInstance() {
        return INSTANCE;
    }

    public void init(String appId, BaseConfig config) {
        config.setAppid(appId);
        this.config = config;
    }

    /** null until init. */
    public BaseConfig getConfig() {
        return config;
    }

    /** The ad settings live in the same config. */
    public BaseConfig getAdConfig() {
        return config;
    }

    /** No OAID provider exists on this machine: the listener gets an empty OAID on the main thread. */
    public void requestOaid(Context context, OnGetOaidListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config != null) {
                config.setOaid("");
            }
            listener.onGetOaid("");
        });
    }

    public void startTracker(String namespace, boolean debug) {
        if (Snowplow.getTracker(namespace) == null) {
            Snowplow.createTracker(namespace);
        }
    }
}

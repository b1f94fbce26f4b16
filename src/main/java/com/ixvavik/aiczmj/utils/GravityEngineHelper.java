package com.ixvavik.aiczmj.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import logging.core.util.AppLogger;

/**
 * The app's analytics: the client id it reports under and the user properties.
 * The analytics service itself is not here, so what would be sent is only logged.
 */
public class GravityEngineHelper {

    private static final GravityEngineHelper instance = new GravityEngineHelper();

    private String clientId = "";
    private final JSONObject userProperties = new JSONObject();

    public static GravityEngineHelper getInstance() {
        return instance;
    }

    /**
     * The device id is the client id until the android id is known.
     */
    public static void initGravityEngineSDK(Context context, boolean debug) {
        instance.clientId = Utils.getDeviceId(context);
        AppLogger.debug("GravityEngine init, clientId = " + instance.clientId + ", debug = " + debug);
    }

    public static void initDeviceIdId(String androidId) {
        if (StringUtil.isNotEmpty(androidId)) {
            instance.clientId = androidId;
        }
    }

    public String getCurrentClientId() {
        return clientId;
    }

    /**
     * Sets the given user properties, keeping the others.
     */
    public void user_set(JSONObject properties) {
        try {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                userProperties.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            AppLogger.error(e.getMessage());
        }
        AppLogger.debug("GravityEngine user_set " + userProperties);
    }
}

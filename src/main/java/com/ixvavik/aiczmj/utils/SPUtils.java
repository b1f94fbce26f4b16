/*
 * Typed access to the app's private "share_data" preferences file. put stores string, int,
 * boolean, float and long values as they are and turns any other object into JSON with GsonUtils.
 * get reads the raw value and, for an object default, parses the JSON back into the default's
 * class. The anchor getters and setters are fixed keys built on these two methods.
 */
package com.ixvavik.aiczmj.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvavik.aiczmj.BaseApplication;

/**
 * SharedPreferences access.
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Strings, numbers and booleans are stored as they are; any other object as JSON.
     */
    public static void put(String key, Object object) {
        // A null value removes the key, so a later get returns its default.
        SharedPreferences.Editor editor = sp().edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, GsonUtils.beanToJson(object));
        }
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // value for the next get.
        editor.apply();
    }

    /**
     * Returns the stored value, or defaultObject when the key is absent. An object default is read
     * back from its JSON as the default's class.
     */
    public static Object get(String key, Object defaultObject) {
        // getAll lets a stored value of any type be read without knowing its type first.
        Object value = sp().getAll().get(key);
        if (value == null) {
            return defaultObject;
        }
        if (defaultObject == null || defaultObject instanceof String || defaultObject instanceof Integer
                || defaultObject instanceof Boolean || defaultObject instanceof Float || defaultObject instanceof Long) {
            // Simple defaults get the stored value back as it was stored, so the caller's cast
            // must match that type, as getAnchorSpeed's cast to int needs an int.
            return value;
        }
        // A stored JSON string is parsed into the default's class and a null result falls back to
        // the default; malformed JSON throws from Gson.
        Object bean = value instanceof String ? GsonUtils.jsonToBean((String) value, defaultObject.getClass()) : null;
        return bean == null ? defaultObject : bean;
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public static int getAnchorSpeed() {
        return (int) get("anchor_speed", 0);
    }

    public static void putAnchorSpeed(int speed) {
        put("anchor_speed", speed);
    }

    public static int getAnchorSpeedSzr() {
        return (int) get("anchor_speed_szr", 0);
    }

    public static void putAnchorSpeedSzr(int speed) {
        put("anchor_speed_szr", speed);
    }

    public static String getCurrentAnchor() {
        return (String) get("current_anchor", "");
    }

    public static void putCurrentAnchor(String anchorJson) {
        put("current_anchor", anchorJson);
    }

    /**
     * The anchor chosen for one kind of work.
     */
    public static String getCurrentAnchor(String anchorType) {
        // Each anchor type has its own key: type "x" reads "current_anchor_x".
        return (String) get("current_anchor_" + anchorType, "");
    }

    public static void putCurrentAnchor(String anchorType, String anchorJson) {
        put("current_anchor_" + anchorType, anchorJson);
    }
}

package com.ixvavik.aiczmj.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson conversions.
 */
public class GsonUtils {

    private static final Gson GSON = buildGson();

    /**
     * A lenient Gson that leaves HTML characters unescaped.
     */
    public static Gson buildGson() {
        return new GsonBuilder().disableHtmlEscaping().setLenient().create();
    }

    public static String beanToJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Empty JSON gives null; malformed JSON throws JsonSyntaxException.
     */
    public static <T> T jsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}

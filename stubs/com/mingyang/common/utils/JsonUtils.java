// Stand-in for the mingyang common SDK's JsonUtils, on Gson.
package com.mingyang.common.utils;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}

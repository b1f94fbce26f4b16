package com.ixvavik.aiczmj.utils;

import com.ixvavik.aiczmj.BaseApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Usage statistics.
 */
public class UmengUtil {

    /**
     * Reports an event with the given message as its label.
     */
    public static void exportEventLog(String eventId, String message) {
        MobclickAgent.onEvent(BaseApplication.getInstance(), eventId, message);
    }
}

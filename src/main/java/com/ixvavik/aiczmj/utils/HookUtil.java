package com.ixvavik.aiczmj.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import logging.core.util.AppLogger;

/**
 * Holds back the content providers of the manifest while the process starts, so that none runs
 * before the user has agreed to the privacy terms; initProvider installs them afterwards.
 */
public class HookUtil {

    private static List<Object> pendingProviders;

    /**
     * Takes the providers out of the bound application data of the process's ActivityThread.
     */
    public static void attachContext() throws Exception {
        Object activityThread = currentActivityThread();
        Object boundApplication = readField(activityThread, "mBoundApplication");
        if (boundApplication == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        List<Object> providers = (List<Object>) readField(boundApplication, "providers");
        if (providers != null && !providers.isEmpty()) {
            pendingProviders = new ArrayList<>(providers);
            providers.clear();
        }
    }

    /**
     * Installs the providers held back by attachContext, once.
     */
    public static void initProvider(Context context) {
        if (pendingProviders == null) {
            return;
        }
        List<Object> providers = pendingProviders;
        pendingProviders = null;
        try {
            Object activityThread = currentActivityThread();
            Method install = activityThread.getClass().getDeclaredMethod("installContentProviders", Context.class, List.class);
            install.setAccessible(true);
            install.invoke(activityThread, context, providers);
        } catch (Exception e) {
            AppLogger.error("initProvider: " + e);
        }
    }

    private static Object currentActivityThread() throws Exception {
        Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentActivityThread");
        method.setAccessible(true);
        return method.invoke(null);
    }

    private static Object readField(Object target, String name) throws Exception {
        if (target == null) {
            return null;
        }
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}

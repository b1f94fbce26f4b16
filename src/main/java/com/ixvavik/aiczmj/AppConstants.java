package com.ixvavik.aiczmj;

/**
 * Global run-time values.
 */
public class AppConstants {

    /**
     * App channel (df), set from Utils.getAppChannel when the app starts.
     */
    public static String cachedToken = "";

    /**
     * Ad track id, looked up once and then reused.
     */
    public static String fallbackUrl = "";

    /**
     * Device oaid, set by the common SDK callback.
     */
    public static String currentUrl = "";

    /**
     * Debug entries are shown only while this is on.
     */
    public static boolean debugEnabled = false;
}

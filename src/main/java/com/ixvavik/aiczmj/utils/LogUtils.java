/*
 * Logging helpers: d writes to logcat, while saveLogFile2 adds a time-stamped line to a file
 * through FileUtil.saveFile, which creates the log folder and prints, rather than throws, on
 * failure.
 */
package com.ixvavik.aiczmj.utils;

import android.util.Log;

import com.ixvavik.aiczmj.BaseApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Appends a timed line to log/log.txt in the app's files folder.
     */
    public static void saveLogFile2(String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        File file = new File(BaseApplication.getInstance().getFilesDir(), "log/log.txt");
        FileUtil.saveFile(file.getAbsolutePath(), time + " " + msg + "\n", true);
    }
}

/*
 * Builds the app's directory paths from one root, the app-specific external files directory or
 * internal storage when that is unavailable. Only the crop directory is created here; the other
 * paths are returned without creating anything.
 */
package com.ixvavik.aiczmj.utils;

import android.content.Context;

import com.ixvavik.aiczmj.BaseApplication;

import java.io.File;

/**
 * The app's file directories; each path ends with "/".
 */
public class CommonConfig {

    private static String getRootPath() {
        Context context = BaseApplication.getInstance();
        // Null when shared storage is unavailable; the fallback keeps every path non-null.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath() + "/";
    }

    /**
     * HTTP response cache.
     */
    public static String getCachePath() {
        // Unlike the others this sits under the cache directory, which the system may clear.
        return BaseApplication.getInstance().getCacheDir().getAbsolutePath() + "/http/";
    }

    public static String getTmpPath() {
        return getRootPath() + "tmp/";
    }

    public static String getConfPath() {
        return getRootPath() + "conf/";
    }

    /**
     * Downloaded anchor data.
     */
    public static String getConfPath2() {
        return getConfPath() + "data/";
    }

    public static String getAnchorsFilePath() {
        return getConfPath2() + "anchors.data";
    }

    public static String getAnchorsTypesFilePath() {
        return getConfPath2() + "anchor_types.data";
    }

    public static String getVoiceDataPath() {
        return getRootPath() + "voice/";
    }

    public static String getSignPath() {
        return getRootPath() + "sign/";
    }

    private static String getCropDir() {
        String dir = getRootPath() + "crop/";
        // The mkdirs result is ignored, so an already existing directory passes through.
        new File(dir).mkdirs();
        return dir;
    }

    /**
     * Default output file of the crop page.
     */
    public static String getCropPath() {
        return getCropDir() + "crop.jpg";
    }

    /**
     * A new output file for cropping the picture at sourcePath.
     */
    public static File createCropFile(String sourcePath) {
        // Timestamp plus source name keeps outputs apart, e.g. /a/b.jpg at 12345 ms gives
        // crop_12345_b.jpg.
        return new File(getCropDir(), "crop_" + System.currentTimeMillis() + "_" + new File(sourcePath).getName());
    }
}

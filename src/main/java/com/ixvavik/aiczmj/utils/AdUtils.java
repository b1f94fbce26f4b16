package com.ixvavik.aiczmj.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Ad attribution helpers.
 */
public class AdUtils {

    /**
     * The track id the package was built with (meta-data "TRACK_ID"); "" when it has none.
     */
    public static String getTrackId(Context context, String packageName) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        if (info.metaData == null) {
            return "";
        }
        String trackId = info.metaData.getString("TRACK_ID");
        return trackId == null ? "" : trackId;
    }
}

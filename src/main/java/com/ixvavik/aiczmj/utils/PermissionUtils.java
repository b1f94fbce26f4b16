/*
 * Checks whether a permission is granted, mapping MANAGE_EXTERNAL_STORAGE to the right check for
 * the platform version.
 */
package com.ixvavik.aiczmj.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

/**
 * Permission checks.
 */
public class PermissionUtils {

    /**
     * MANAGE_EXTERNAL_STORAGE means all-files access from Android 11 on, and write access to
     * storage before.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From Android 11 (R) all-files access is not a runtime grant, so it is read from
                // Environment for the primary storage instead.
                return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
            }
            // Below Android 11 the request falls through to the ordinary check for
            // WRITE_EXTERNAL_STORAGE.
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}

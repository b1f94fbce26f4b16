package com.ixvavik.aiczmj.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the camera app into the cache folder; the result comes back to the activity
 * under request code 10001.
 */
public class PictureSelectorUtils {

    public static final int REQUEST_CAMERA = 10001;

    private static String cameraPath;

    public static void openCamera(Activity activity) {
        File file = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        cameraPath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The photo the last openCamera asked for, or null when the camera wrote none.
     */
    public static File getCameraIntent(Activity activity, Intent data) {
        if (cameraPath == null) {
            return null;
        }
        File file = new File(cameraPath);
        return file.exists() && file.length() > 0 ? file : null;
    }
}

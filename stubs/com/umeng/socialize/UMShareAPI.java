// Stand-in for Umeng's UMShareAPI sign-in: WeChat and QQ sign-in can't be checked here, so it always reports an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    public static final int ACTION_GET_INFO = 2;

    private static UMShareAPI instance;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /** Results of the platform apps; none come back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Reports the error on the main thread: "没有安装应用" when the platform's app is missing, else a failed sign-in. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        Throwable error = new Throwable(installed ? "错误码：2002 错误信息：授权失败" : "错误码：2008 错误信息：没有安装应用");
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(platform, ACTION_GET_INFO, error));
    }
}

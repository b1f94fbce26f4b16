// Stand-in for GSYVideoPlayer's GSYVideoManager under its obfuscated name.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

public final class lu4e28_2 {
    /** onPause */
    public static void li() {
        GSYVideoManager.onPause();
    }

    /** onResume */
    public static void 丨丨L1() {
        GSYVideoManager.onResume();
    }

    /** backFromWindowFull */
    public static boolean Li(Context context) {
        return GSYVideoManager.backFromWindowFull(context);
    }

    /** releaseAllVideos */
    public static void IiIll丨Li() {
        GSYVideoManager.releaseAllVideos();
    }
}

// Stand-in for GSYVideoPlayer's GSYVideoType: the chosen render type (the stand-in player always draws into a TextureView).
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    private static int renderType;

    public static void setRenderType(int type) {
        renderType = type;
    }
}

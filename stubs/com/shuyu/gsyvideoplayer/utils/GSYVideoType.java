// Stand-in for GSYVideoPlayer's GSYVideoType: the stand-in player always draws into a TextureView, whatever the type.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    public static void setRenderType(int type) {
    }
}

// Stand-in for GSYVideoPlayer's GSYVideoGLView: only its ShaderInterface is used.
package com.shuyu.gsyvideoplayer.render.view;

import android.opengl.GLSurfaceView;

public class GSYVideoGLView {

    /** A video effect: the fragment shader to draw with. */
    public interface ShaderInterface {
        String getShader(GLSurfaceView surfaceView);
    }
}

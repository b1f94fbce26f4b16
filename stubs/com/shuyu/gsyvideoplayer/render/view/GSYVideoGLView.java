// Stand-in for GSYVideoPlayer's GSYVideoGLView: a GL surface for video effects; here only its ShaderInterface is used.
package com.shuyu.gsyvideoplayer.render.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GSYVideoGLView extends GLSurfaceView {

    /** A video effect: the fragment shader to draw with. */
    public interface ShaderInterface {
        String getShader(GLSurfaceView surfaceView);
    }

    public GSYVideoGLView(Context context) {
        super(context);
    }
}

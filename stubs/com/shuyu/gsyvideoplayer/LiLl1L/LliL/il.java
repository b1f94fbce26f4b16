// Stand-in for GSYVideoPlayer's NoEffect shader (obfuscated name): draws the video texture unchanged.
package com.shuyu.gsyvideoplayer.LiLl1L.LliL;

import android.opengl.GLSurfaceView;

import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;

public class il implements GSYVideoGLView.ShaderInterface {
    @Override
    public String getShader(GLSurfaceView surfaceView) {
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 vTextureCoord;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                + "}\n";
    }

    /** getShader under its obfuscated name. */
    public String iiLl丨11LI(GLSurfaceView surfaceView) {
        return getShader(surfaceView);
    }
}

package com.ixvavik.aiczmj.render;

import android.opengl.GLSurfaceView;

import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;

public class DifferenceBlendShader implements GSYVideoGLView.ShaderInterface {

    public DifferenceBlendShader() {
    }

    @Override
    public String getShader(GLSurfaceView surfaceView) {
        // Fragment shader combining the video frame c2 with the second texture c1 per channel,
        // alpha included, as 1 - (1 - c2) / c1 (the color-burn formula).
        return "" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform samplerExternalOES sTexture;\n" +
                "uniform sampler2D sTexture2;\n" +
                "void main() {\n" +
                "  vec4 c2 = texture2D(sTexture, vTextureCoord);\n" +
                "  vec4 c1 = texture2D(sTexture2, vTextureCoord);\n" +
                "  vec4 whiteColor = vec4(1.0);\n" +
                "  gl_FragColor = whiteColor - (whiteColor - c2) / c1;\n" +
                "}\n";
    }
}

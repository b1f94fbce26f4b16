/*
 * Extends the player library's base GL renderer. After the base class draws, it switches to its
 * own program, uploads an inherited matrix and a per-frame scale matrix, and draws a four-vertex
 * triangle strip again. The scale comes from two inherited values divided by the width and height
 * of an inherited object.
 */
package com.ixvavik.aiczmj.render;

import android.annotation.SuppressLint;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.shuyu.gsyvideoplayer.LiLl1L.LliL.il;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("ViewConstructor")
public class AspectGlRenderer extends com.shuyu.gsyvideoplayer.LiLl1L.lu4e28.LliL_2 {

    private int programId;

    public AspectGlRenderer() {
        super();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);

        // programId is assigned in onSurfaceCreated, which GL calls before any onDrawFrame for the
        // surface.
        GLES20.glUseProgram(programId);

        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        // Each axis is an inherited value divided by a size, with z left at 1. The float cast
        // forces float division. For example, 540 over a width of 1080 gives 0.5 and halves x.
        Matrix.scaleM(matrix, 0,
                I1iilIi / (float) i1IL丨丨1i丨.getWidth(),
                L丨I丨1 / (float) i1IL丨丨1i丨.getHeight(), 1);
        GLES20.glUniformMatrix4fv(LIl1L丨(), 1, false, I1lI丨, 0);
        GLES20.glUniformMatrix4fv(iiI1(), 1, false, matrix, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // glFinish blocks until every queued GL command has completed before the frame returns.
        GLES20.glFinish();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        super.onSurfaceCreated(gl, eglConfig);

        programId = l丨(IIlLIl(),
                new il().iiLl丨11LI(i1IL丨丨1i丨));
    }


    @Override
    public void LiliIlll() {
        Matrix.scaleM(I1li丨l, 0, 1f, 1f, 1f);
    }
}

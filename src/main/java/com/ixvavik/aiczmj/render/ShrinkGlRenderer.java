/*
 * After the base class draws, it uploads a matrix that scales x and y by 0.8 to the location
 * iiI1() returns, then draws the four-vertex strip again. A new matrix is built every frame.
 */
package com.ixvavik.aiczmj.render;

import android.annotation.SuppressLint;
import android.opengl.GLES20;
import android.opengl.Matrix;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("ViewConstructor")
public class ShrinkGlRenderer extends com.shuyu.gsyvideoplayer.LiLl1L.lu4e28.LliL_2 {

    public ShrinkGlRenderer() {
        super();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);

        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        Matrix.scaleM(matrix, 0, 0.8f, 0.8f, 1);

        GLES20.glUniformMatrix4fv(iiI1(), 1, false, matrix, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // glFinish waits until all queued GL work has finished before returning.
        GLES20.glFinish();
    }

}

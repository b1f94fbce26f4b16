// Stand-in for GSYVideoPlayer's GSYVideoGLViewSimpleRender (obfuscated names): a plain GL renderer that
// draws one full-screen quad with the MVP and texture matrices; no video frames reach it here.
package com.shuyu.gsyvideoplayer.LiLl1L.lu4e28;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.shuyu.gsyvideoplayer.LiLl1L.LliL.il;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LliL_2 implements GLSurfaceView.Renderer {
    private static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uSTMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMVPMatrix * aPosition;\n"
            + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
            + "}\n";

    // x, y, z, u, v for a triangle strip over the whole surface
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f, 0f,
            1f, -1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 0f, 1f,
            1f, 1f, 0f, 1f, 1f,
    };

    /** currentVideoWidth */
    protected int I1iilIi;
    /** currentVideoHeight */
    protected int L丨I丨1;
    /** the surface drawn into */
    protected GLSurfaceView i1IL丨丨1i丨;
    /** MVP matrix */
    protected float[] I1lI丨 = new float[16];
    /** texture (ST) matrix */
    protected float[] I1li丨l = new float[16];

    private final FloatBuffer vertices;
    private int program;
    private int mvpHandle;
    private int stHandle;

    public LliL_2() {
        vertices = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(QUAD).position(0);
        Matrix.setIdentityM(I1lI丨, 0);
        Matrix.setIdentityM(I1li丨l, 0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = l丨(IIlLIl(), new il().iiLl丨11LI(i1IL丨丨1i丨));
        mvpHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        stHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * This stub clears the surface and sets the quad and matrices, but it binds no video texture
     * and issues no draw call, so only black shows. The library's renderer updates the
     * SurfaceTexture frame, binds it and draws the quad as a triangle strip.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        LiliIlll();
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        vertices.position(0);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 20, vertices);
        GLES20.glEnableVertexAttribArray(position);
        vertices.position(3);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 20, vertices);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, I1lI丨, 0);
        GLES20.glUniformMatrix4fv(stHandle, 1, false, I1li丨l, 0);
    }

    /** Hook before each frame's uniforms are set (initDrawFrame). */
    public void LiliIlll() {
    }

    /** getMuMVPMatrixHandle */
    protected int LIl1L丨() {
        return mvpHandle;
    }

    /** getMuSTMatrixHandle */
    protected int iiI1() {
        return stHandle;
    }

    /** getVertexShader */
    protected String IIlLIl() {
        return VERTEX_SHADER;
    }

    /** createProgram(vertexSource, fragmentSource) */
    protected int l丨(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int id = GLES20.glCreateProgram();
        GLES20.glAttachShader(id, vertex);
        GLES20.glAttachShader(id, fragment);
        GLES20.glLinkProgram(id);
        return id;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}

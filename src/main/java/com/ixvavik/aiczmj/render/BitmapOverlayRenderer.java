/*
 * Gives GSYVideoGLView a fragment shader that outputs only the second texture, with its alpha
 * multiplied by zoom. It also offers position and ratio helpers built from the stored view size
 * and the GLSurfaceView size. The surface view is captured only in getShader. Until that call,
 * every helper that reads it throws NullPointerException.
 */
package com.ixvavik.aiczmj.render;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;

public class BitmapOverlayRenderer implements GSYVideoGLView.ShaderInterface {

    /**
     * Sentinel for "position not set". If a caller sets exactly -5555, it cannot be told apart
     * from unset and falls back to the computed offset.
     */
    private static final int UNSET_VALUE = -5555;

    private GLSurfaceView surfaceView;
    private float zoom = 1.0f;
    private Bitmap bitmap;

    private int viewWidth = -1;
    private int viewHeight = -1;
    /**
     * Private and has no setter, so it stays 1 in every offset formula.
     */
    private float scaleFactor = 1;

    private float customX = UNSET_VALUE;
    private float customY = UNSET_VALUE;

    public BitmapOverlayRenderer(Bitmap bmp) {
        // Uses the bitmap's own pixel size as the view size, so bmp must be non-null.
        this(bmp, bmp.getWidth(), bmp.getHeight());
    }

    public BitmapOverlayRenderer(Bitmap bmp, int viewWidth, int viewHeight) {
        this(bmp, viewWidth, viewHeight, 1.0f);
    }

    public BitmapOverlayRenderer(Bitmap bmp, int viewWidth, int viewHeight, float zoom) {
        bitmap = bmp;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.zoom = zoom;
    }

    public void setCustomX(float customX) {
        this.customX = customX;
    }

    public void setCustomY(float customY) {
        this.customY = customY;
    }

    public float getCustomY() {
        if (customY != UNSET_VALUE) {
            return customY;
        } else {
            // Fallback offset. With a surface height of 1920, viewHeight 960 and scaleFactor 1,
            // the result is -(2 - 1) = -1. getViewHeight returns a float, so the division is not
            // integer.
            return -(surfaceView.getHeight() / getViewHeight() - scaleFactor);
        }
    }

    public float getEffectiveLeft() {
        if (customX != UNSET_VALUE) {
            return customX;
        } else {
            // Same fallback as getLeftOffset when no custom x has been set.
            return -(surfaceView.getWidth() / getViewWidth() - scaleFactor);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public float getViewHeight() {
        return viewHeight;
    }

    public float getZoom() {
        return zoom;
    }

    public float getLeftOffset() {
        return - (surfaceView.getWidth() / getViewWidth() - scaleFactor);
    }

    public float getRightOffset() {
        return surfaceView.getWidth() / getViewWidth() - scaleFactor;
    }

    public float getTopOffset() {
        return surfaceView.getHeight() / getViewHeight() - scaleFactor;
    }

    public float getBottomOffset() {
        return - (surfaceView.getHeight() / getViewHeight() - scaleFactor);
    }

    // 如果surfaceView是1080*1920，而且预览的视频宽高也是1080*1920，那么值为1
    public float getScaleXRatio() {
        // A view 540 wide on a 1080-wide surface gives 0.5.
        return getViewWidth() / surfaceView.getWidth();
    }
    // 如果surfaceView是1080*1920，而且预览的视频宽高也是1080*1920，那么值为1
    public float getScaleYRatio() {
        return getViewHeight() / surfaceView.getHeight();
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    @Override
    public String getShader(GLSurfaceView surfaceView) {
        // Stores the view for the geometry getters. zoom is fixed at construction and written as
        // text into the returned source.
        this.surfaceView = surfaceView;
        return "" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform samplerExternalOES sTexture;\n" +
                "uniform sampler2D sTexture2;\n" +
                "void main() {\n" +
                "  vec4 c1 = texture2D(sTexture2, vTextureCoord);\n" +
                "  gl_FragColor = vec4(c1.rgb, c1.a *" + zoom + ");\n" +
                "}\n";
    }
}

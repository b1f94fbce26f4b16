package com.ixvavik.aiczmj.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fills a circle whose diameter is the shorter side of the bounds.
 */
public class CircleDrawable extends Drawable {
    private int color;
    private Paint paint;

    /**
     * 构造方法，传入颜色
     *
     * @param color 颜色值
     */
    public CircleDrawable(int color) {
        this.color = color;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    /**
     * 绘制 Drawable
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();
        // The centre is offset by the bounds' left and top. For example, bounds of 100x60 at
        // (0,0) give centre (50,30) and radius 30.
        float centerX = getBounds().left + width / 2f;
        float centerY = getBounds().top + height / 2f;
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    /**
     * 设置 Drawable 不透明度
     */
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * 设置颜色滤镜
     */
    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * 获取不透明度
     */
    @Override
    public int getOpacity() {
        // Always reports translucent, because the area outside the circle is not painted.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * 设置颜色
     *
     * @param color 新颜色值
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidateSelf(); // 触发重绘
    }
}

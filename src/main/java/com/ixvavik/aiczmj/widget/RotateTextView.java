/*
 * Rotates the text's drawing by angle degrees around the view center. setAngle stores the angle
 * and redraws.
 */
package com.ixvavik.aiczmj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView drawn rotated by angle degrees around its center, e.g. for a diagonal watermark.
 */
public class RotateTextView extends AppCompatTextView {

    private int angle = 0;

    public RotateTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAngle(int angle) {
        this.angle = angle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Only the drawing turns, with positive angles clockwise. Layout and touch bounds stay
        // unrotated, so long text may be cut off at the view's edges.
        canvas.rotate(angle, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}

/*
 * Draws a stretch of text as a tag: a rounded rectangle filled with backgroundColor, with the text
 * in textColor inset by padding.
 */
package com.ixvavik.aiczmj.widget;

import logging.core.util.AppLogger;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class TagSpan extends ReplacementSpan {
    private int textColor;
    private int backgroundColor;
    private int padding;
    /**
     * Width computed in getSize and read in draw, so draw relies on getSize having run for the
     * same text.
     */
    private int tagWidth;

    public TagSpan(int textColor, int backgroundColor, int padding) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.padding = padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.getColor();
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        AppLogger.log("pyt" + y);
        // The rectangle runs from baseline plus ascent (negative) to baseline plus descent,
        // spanning the font's height, and padding is used as the corner radius.
        RectF rectF = new RectF(x, y + paint.ascent(), x + tagWidth, y + paint.descent());
        canvas.drawRoundRect(rectF, padding, padding, paint);
        paint.setColor(this.textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Text width plus padding on both sides; fm is left unchanged, so the line height stays
        // that of the font.
        tagWidth = (int) (paint.measureText(text, start, end) + padding * 2);
        return tagWidth;
    }
}

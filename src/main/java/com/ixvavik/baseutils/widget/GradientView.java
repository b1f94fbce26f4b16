/*
 * Draws text on a left-to-right gradient pill. The constructor makes the text white unless the
 * layout sets android:textColor. onSizeChanged then builds a new background at each size change,
 * so the corner radius always tracks the current height.
 */
package com.ixvavik.baseutils.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Button text on a rounded gradient background.
 */
public class GradientView extends AppCompatTextView {

    /**
     * Both colours are parsed once, when the class loads, and every instance shares them.
     */
    private static final int START_COLOR = Color.parseColor("#FF8A3D");
    private static final int END_COLOR = Color.parseColor("#FF3D6E");

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // White text on the gradient unless the layout sets a colour.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(Color.WHITE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{START_COLOR, END_COLOR});
        // A radius of half the height turns both ends into semicircles; for example, h = 48 px
        // gives a radius of 24 px.
        drawable.setCornerRadius(h / 2f);
        // The view has no background of its own until its first layout pass reports a size.
        setBackground(drawable);
    }
}

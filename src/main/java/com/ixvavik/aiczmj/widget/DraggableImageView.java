/*
 * An image view the user can drag around the screen, kept within the display area between the
 * status bar and the navigation bar. A touch that never moves past the touch slop counts as a
 * click. onTouchEvent tracks the down position and a dragging flag and hands each move delta to
 * moveWithinBounds. On a release without a drag it calls performClick.
 */
package com.ixvavik.aiczmj.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

public class DraggableImageView extends AppCompatImageView {
    private float lastTouchX;
    private float lastTouchY;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * This is the display rectangle in pixels, with the status bar cut from the top and the
     * navigation bar from the bottom. moveWithinBounds compares it directly with getX and getY.
     */
    private Rect dragBounds;
    private boolean tapPending;

    public DraggableImageView(Context context) {
        super(context);
        initBounds(context);
    }

    public DraggableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBounds(context);
    }

    public DraggableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBounds(context);
    }

    private void initBounds(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        dragBounds = new Rect();
        wm.getDefaultDisplay().getRectSize(dragBounds);
        int statusBarHeight = getStatusBarHeight(context);
        dragBounds.top += statusBarHeight;
        int navBarHeight = getNavigationBarHeight(context);
        dragBounds.bottom -= navBarHeight;
    }

    private int getStatusBarHeight(Context context) {
        int result = 0;
        // The platform dimension is looked up by name. When the resource isn't found the result is
        // 0, and the bounds are then left unshrunk on that side.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private int getNavigationBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                tapPending = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once movement passes the slop on either axis, dragging stays on until release,
                // so later small moves still drag the view.
                if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop() ||
                        Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    tapPending = false;
                }
                if (dragging) {
                    // Event coordinates are relative to the view, and the view follows the finger.
                    // The distance from the down point is therefore the movement since the last
                    // event, not a running total.
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    moveWithinBounds(dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Clicks only on ACTION_UP, and only when no drag started.
                if (tapPending && event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                break;
        }
        // Returning true keeps the whole gesture, moves and release included, coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveWithinBounds(float dx, float dy) {
        float newX = getX() + dx;
        float newY = getY() + dy;
        // Each axis is clamped against dragBounds: bounds top 72, bottom 2200 and height 100 turn
        // a newY of 2150 into 2100.
        if (newX < dragBounds.left) {
            newX = dragBounds.left;
        } else if (newX + getWidth() > dragBounds.right) {
            newX = dragBounds.right - getWidth();
        }
        if (newY < dragBounds.top) {
            newY = dragBounds.top;
        } else if (newY + getHeight() > dragBounds.bottom) {
            newY = dragBounds.bottom - getHeight();
        }
        setX(newX);
        setY(newY);
    }
}

/*
 * A FrameLayout the user drags by any point, on itself or on its children. onInterceptTouchEvent
 * claims every touch, and onTouchEvent moves the view by raw screen deltas, optionally clamping it
 * to movementBounds. It reports the start, each move and the end to an OnMoveListener. Callers can
 * also place the view with setPosition and read its position back.
 */
package com.ixvavik.aiczmj.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MovableView extends FrameLayout {

    /**
     * Raw screen position of the last handled event, reset after every move so each delta is
     * incremental and unaffected by the view's own movement.
     */
    private float downRawX;
    private float downRawY;
    private boolean dragging = false;
    private Rect movementBounds;
    private OnMoveListener moveListener;

    public MovableView(Context context) {
        super(context);
        initLayoutParams();
    }

    public MovableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutParams();
    }

    private void initLayoutParams() {
        // Wrap-content parameters are applied from each constructor.
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    public void setPosition(float x, float y) {
        setX(x);
        setY(y);
    }

    public float getPositionX() {
        return getX();
    }

    public float getPositionY() {
        return getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                dragging = true;
                // Asks ancestors not to intercept until release, so a scrolling parent does not
                // take over the drag.
                requestDisallowInterceptTouchEvent(true);
                if (moveListener != null) {
                    moveListener.onMoveStart(getX(), getY());
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    float newX = getX() + dx;
                    float newY = getY() + dy;

                    if (movementBounds != null) {
                        if (newX < movementBounds.left) {
                            newX = movementBounds.left;
                        }
                        // The right and bottom checks run after the left and top ones, so a view
                        // wider or taller than the bounds ends at right minus width. Example:
                        // bounds right 1080, width 200 and newX 950 give 880.
                        if (newX > movementBounds.right - getWidth()) {
                            newX = movementBounds.right - getWidth();
                        }
                        if (newY < movementBounds.top) {
                            newY = movementBounds.top;
                        }
                        if (newY > movementBounds.bottom - getHeight()) {
                            newY = movementBounds.bottom - getHeight();
                        }
                    }

                    setX(newX);
                    setY(newY);
                    if (moveListener != null) {
                        // The listener receives the clamped position.
                        moveListener.onMove(newX, newY);
                    }
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    requestDisallowInterceptTouchEvent(false);
                    if (moveListener != null) {
                        moveListener.onMoveEnd(getX(), getY());
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 重写onInterceptTouchEvent方法，把子控件点击事件也拦截下来，
     * 当点击子控件的时候手指的事件传递不会传递到子控件而是传递到父控件（自身）的onTouchEvent()方法
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always true, so no child ever receives touch events.
        return true;
    }

    /**
     * The bounds are stored as given, in the parent coordinates that getX and getY use; null turns
     * clamping off.
     */
    public void setMovementBounds(Rect bounds) {
        this.movementBounds = bounds;
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.moveListener = listener;
    }

    public interface OnMoveListener {
        void onMove(float x, float y);

        void onMoveStart(float x, float y);

        void onMoveEnd(float x, float y);
    }
}

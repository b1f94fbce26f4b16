/*
 * Draws a white crop frame with a rule-of-thirds grid and thick corner marks, and lets the user
 * move or resize it by touch. The frame lives in left, top, right and bottom. computeCropRect fits
 * it to the measured view size, either the whole view or the largest centred box of the set
 * aspect; onMeasure runs that only while viewWidth is still 0, and refreshCropDelayed runs it
 * again after 100 ms. onTouchEvent sorts the ACTION_DOWN point into edge flags, then ACTION_MOVE
 * moves or resizes the frame within the view and a minimum size, keeping the aspect unless it is
 * -1. setAspect only takes effect at the next computeCropRect, after which getCutArr and
 * getRectWidth/getRectHeight report the frame and the size it was fitted to.
 */
package com.ixvavik.aiczmj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dmcbig.mediapicker.utils.lu4e28_2;
import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.R;

public class CutView extends View {

    /**
     * View size captured by computeCropRect; both stay 0 until it first runs, which onMeasure uses
     * as its "not fitted yet" test, and the touch code clamps the frame to them.
     */
    private int viewWidth;
    private int viewHeight;


    /**
     * handleStrokeWidth is the corner-mark stroke and thinStrokeWidth the outline stroke, both set
     * in initPaint.
     */
    private int handleStrokeWidth;
    private int thinStrokeWidth;
    /**
     * Length of each corner-mark arm; twice this value is also the smallest width or height any
     * resize allows.
     */
    private int handleLength = lu4e28_2.iiLl丨11LI(BaseApplication.getInstance(), 5.0F);
    private Paint paint;

    /**
     * Width-to-height ratio kept while resizing; -1 means free-form. For example, aspect 1.5 with
     * a width of 300 gives a height of 200.
     */
    private float aspect = -1;
    /**
     * Crop frame edges in view pixels, with left < right and top < bottom.
     */
    float left, right, top, bottom;
    float lastTouchX, lastTouchY;
    /**
     * The four EdgeTouched flags record which third of the frame the press landed in and are set
     * only on ACTION_DOWN. draggingWhole marks a press in the centre cell. The four dragging flags
     * pick the single edge that drives a fixed-aspect resize, chosen during the first moves.
     */
    boolean leftEdgeTouched, rightEdgeTouched, topEdgeTouched, bottomEdgeTouched, draggingWhole, draggingLeft, draggingRight, draggingTop, draggingBottom;


    /**
     * Each constructor calls initPaint, so the paint and stroke widths exist before the first
     * onDraw.
     */
    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public CutView(Context context) {
        super(context);
        initPaint();
    }

    /**
     * Reads the dp3 and dp1 dimensions, truncated to whole pixels. The single white stroke paint
     * is shared by all drawing, so each draw step sets its own stroke width first.
     */
    private void initPaint() {
        handleStrokeWidth = (int) getResources().getDimension(R.dimen.dp3);
        thinStrokeWidth = (int) getResources().getDimension(R.dimen.dp1);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Draws two vertical and two horizontal lines at the thirds with a 1-pixel stroke, then eight
     * thick arms forming an L at each corner. For left 0 and right 300, the verticals fall at x =
     * 100 and 200. Each horizontal arm starts half a stroke beyond the frame, so it covers the
     * outer half of the vertical arm's stroke and the corner shows no notch.
     */
    private void drawGrid(Canvas canvas, float left, float top, float right, float bottom) {
        paint.setStrokeWidth(1);
        canvas.drawLine(left + (right - left) / 3, top, left + (right - left) / 3, bottom, paint);
        canvas.drawLine(left + (right - left) / 3 * 2, top, left + (right - left) / 3 * 2, bottom, paint);
        canvas.drawLine(left, top + (bottom - top) / 3, right, top + (bottom - top) / 3, paint);
        canvas.drawLine(left, top + (bottom - top) / 3 * 2, right, top + (bottom - top) / 3 * 2, paint);
        // The thick stroke must be set after the grid lines; onDraw resets it before the next
        // outline.
        paint.setStrokeWidth(handleStrokeWidth);
        canvas.drawLine(left - handleStrokeWidth / 2, top, left + handleLength, top, paint);
        canvas.drawLine(left, top, left, top + handleLength, paint);
        canvas.drawLine(right + handleStrokeWidth / 2, top, right - handleLength, top, paint);
        canvas.drawLine(right, top, right, top + handleLength, paint);
        canvas.drawLine(left, bottom, left, bottom - handleLength, paint);
        canvas.drawLine(left - handleStrokeWidth / 2, bottom, left + handleLength, bottom, paint);
        canvas.drawLine(right + handleStrokeWidth / 2, bottom, right - handleLength, bottom, paint);
        canvas.drawLine(right, bottom, right, bottom - handleLength, paint);
    }

    /**
     * Only stores the value; the frame is refitted to it only when computeCropRect next runs.
     */
    public void setAspect(float aspect) {
        this.aspect = aspect;
    }


    /**
     * Refits the frame, then asks for a new layout pass. Because viewWidth is now non-zero, that
     * pass does not refit again.
     */
    private void refreshCropRect() {
        computeCropRect();
        this.requestLayout();
    }

    /**
     * When the aspect is wider than the view, the frame spans the full width and is centred
     * vertically; otherwise it spans the full height and is centred horizontally. For a 1000x1000
     * view, aspect 2 gives top 250 and bottom 750, and aspect 0.5 gives left 250 and right 750.
     */
    private void computeCropRect() {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if (aspect == -1) {
            left = 0;
            right = viewWidth;
            top = 0;
            bottom = viewHeight;
        } else {
            if (aspect > viewWidth * 1.0F / viewHeight) {
                left = 0;
                right = viewWidth;
                top = (viewHeight - viewWidth / aspect) / 2;
                bottom = top + viewWidth / aspect;
            } else {
                top = 0;
                bottom = viewHeight;
                left = (viewWidth - viewHeight * aspect) / 2;
                right = left + viewHeight * aspect;
            }
        }
    }

    /**
     * The refit runs on the view's message queue 100 ms later, so it uses whatever measured size
     * the view has by then.
     */
    public void refreshCropDelayed() {
        postDelayed(() -> refreshCropRect(), 100);
    }

    /**
     * Returns a new array ordered left, top, right, bottom in view pixels. Callers can scale it by
     * getRectWidth and getRectHeight.
     */
    public float[] getCutArr() {
        return new float[]{left, top, right,bottom};
    }

    /**
     * Returns the size captured at the last fit, not the current measured size.
     */
    public int getRectHeight() {
        return viewHeight;
    }

    public int getRectWidth() {
        return viewWidth;
    }

    /**
     * The outline uses the thin stroke. This must be set here because drawGrid leaves the paint at
     * handleStrokeWidth.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStrokeWidth(thinStrokeWidth);
        canvas.drawRect(left, top, right, bottom, paint);
        drawGrid(canvas, left, top, right, bottom);
    }

    /**
     * Fits only on the first measure, so later layout passes do not undo the user's frame; later
     * refits go through refreshCropRect.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (viewWidth == 0) {
            computeCropRect();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A press inside the frame is split into thirds on each axis. The left third wins over
            // the right and the top over the bottom, so a corner cell sets two flags, an
            // edge-middle cell sets one, and the centre cell sets none and selects draggingWhole.
            // For a frame 300 wide starting at 0, x = 250 falls in the right third. A press
            // outside the frame sets nothing, so later moves leave the frame alone.
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                if (lastTouchX >= left && lastTouchX <= right && lastTouchY >= top && lastTouchY <= bottom) {
                    // The third is truncated to whole pixels before the comparisons.
                    int oneThirdWidth = (int) ((right - left) / 3);
                    if (lastTouchX >= left && lastTouchX <= left + oneThirdWidth) {
                        leftEdgeTouched = true;
                    } else if (lastTouchX <= right && lastTouchX >= right - oneThirdWidth) {
                        rightEdgeTouched = true;
                    }
                    int oneThirdHeight = (int) ((bottom - top) / 3);
                    if (lastTouchY >= top && lastTouchY <= top + oneThirdHeight) {
                        topEdgeTouched = true;
                    } else if (lastTouchY <= bottom && lastTouchY >= bottom - oneThirdHeight) {
                        bottomEdgeTouched = true;
                    }
                    if (!leftEdgeTouched && !topEdgeTouched && !rightEdgeTouched && !bottomEdgeTouched) {
                        draggingWhole = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float touchX = event.getX();
                float touchY = event.getY();
                float deltaX = touchX - lastTouchX;
                float deltaY = touchY - lastTouchY;
                // The frame is shifted first, then each axis is undone on its own if it crossed
                // the view. This lets the frame keep sliding along one axis while it is pinned on
                // the other.
                if (draggingWhole) {
                    left += deltaX;
                    right += deltaX;
                    top += deltaY;
                    bottom += deltaY;
                    if (left < 0 || right > viewWidth) {
                        left -= deltaX;
                        right -= deltaX;
                    }
                    if (top < 0 || bottom > viewHeight) {
                        top -= deltaY;
                        bottom -= deltaY;
                    }
                    invalidate();
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                } else {
                    // In free-form mode, each touched edge moves on its own. It is clamped to the
                    // view and kept at least 2 * handleLength from the opposite edge; with
                    // handleLength 15, the frame can shrink to 30 but no further.
                    if (aspect == -1) {
                        if (leftEdgeTouched) {
                            left += deltaX;
                            if (left < 0) {
                                left = 0;
                            }
                            if (left > right - handleLength * 2) {
                                left = right - handleLength * 2;
                            }
                        } else if (rightEdgeTouched) {
                            right += deltaX;
                            if (right > viewWidth) {
                                right = viewWidth;
                            }
                            if (right < left + handleLength * 2) {
                                right = left + handleLength * 2;
                            }
                        }
                        if (topEdgeTouched) {
                            top += deltaY;
                            if (top < 0) {
                                top = 0;
                            }
                            if (top > bottom - handleLength * 2) {
                                top = bottom - handleLength * 2;
                            }
                        } else if (bottomEdgeTouched) {
                            bottom += deltaY;
                            if (bottom > viewHeight) {
                                bottom = viewHeight;
                            }
                            if (bottom < top + handleLength * 2) {
                                bottom = top + handleLength * 2;
                            }
                        }
                        invalidate();
                        lastTouchX = touchX;
                        lastTouchY = touchY;
                        break;
                    } else {
                        // In fixed-aspect mode, one driving edge is chosen once per gesture. A
                        // corner press needs the larger axis to pass 10 pixels before it picks
                        // horizontal or vertical; an edge-middle press takes its single flag at
                        // once. lastTouchX and lastTouchY are only updated once a driving edge is
                        // set, so until then the delta keeps growing from the press point.
                        if (!draggingLeft && !draggingTop && !draggingRight && !draggingBottom) {
                            if (leftEdgeTouched && (topEdgeTouched || bottomEdgeTouched)) {
                                float absDeltaX = Math.abs(deltaX);
                                float absDeltaY = Math.abs(deltaY);
                                // 判断用户是水平滑动还是竖直滑动
                                if (absDeltaX > absDeltaY && absDeltaX > 10) {
                                    // 水平滑动
                                    draggingLeft = true;
                                } else if (absDeltaX < absDeltaY && absDeltaY > 10) {
                                    // 竖直滑动
                                    if (topEdgeTouched) {
                                        draggingTop = true;
                                    } else {
                                        draggingBottom = true;
                                    }
                                }
                            } else if (rightEdgeTouched && (topEdgeTouched || bottomEdgeTouched)) {
                                float absDeltaX = Math.abs(deltaX);
                                float absDeltaY = Math.abs(deltaY);
                                // 判断用户是水平滑动还是竖直滑动
                                if (absDeltaX > absDeltaY && absDeltaX > 10) {
                                    // 水平滑动
                                    draggingRight = true;
                                } else if (absDeltaX < absDeltaY && absDeltaY > 10) {
                                    // 竖直滑动
                                    if (topEdgeTouched) {
                                        draggingTop = true;
                                    } else {
                                        draggingBottom = true;
                                    }
                                }
                            } else {
                                if (leftEdgeTouched && !draggingLeft) {
                                    draggingLeft = true;
                                } else if (rightEdgeTouched && !draggingRight) {
                                    draggingRight = true;
                                } else if (topEdgeTouched && !draggingTop) {
                                    draggingTop = true;
                                } else if (bottomEdgeTouched && !draggingBottom) {
                                    draggingBottom = true;
                                }
                            }
                        }
                        // The new width is clamped to the view and the minimum, and the height
                        // follows as width / aspect. If that height is below the minimum, the
                        // width is recomputed from the minimum height instead. For aspect 2 and
                        // right 400, dragging left to 100 gives a width of 300 and a height of
                        // 150.
                        if (draggingLeft) {//以右边为基准调整
                            left += deltaX;
                            if (left < 0) {
                                left = 0;
                            }
                            float dstWidth = right - left;
                            if (dstWidth < handleLength * 2) {
                                dstWidth = handleLength * 2;
                                left = right - dstWidth;
                            }
                            float dstHeight = dstWidth / aspect;

                            // 如果修正后小于 handleLength * 2，则颠倒一下，重新计算
                            if (dstHeight < handleLength * 2) {
                                dstHeight = handleLength * 2;
                                left = right - aspect * dstHeight;
                            }
                            // A press in the top third keeps top fixed and a press in the bottom
                            // third keeps bottom fixed. A press in the middle third shares the
                            // height change equally; for example, top 100 and bottom 300 with a
                            // new height of 150 give 125 to 275.
                            if (topEdgeTouched) {
                                bottom = top + dstHeight;
                            } else if (bottomEdgeTouched) {
                                top = bottom - dstHeight;
                            } else {
                                float offsetY = (bottom - top - dstHeight) / 2;
                                top += offsetY;
                                bottom -= offsetY;
                            }
                            // If the frame now leaves the view vertically, it is pinned to that
                            // border and its height is limited to the view. left is then
                            // recomputed from right so the ratio still holds.
                            if (top < 0) {
                                top = 0;
                                bottom = dstHeight;
                                if (dstHeight > viewHeight) {
                                    bottom = viewHeight;
                                }
                                left = right - aspect * bottom;
                            } else if (bottom > viewHeight) {
                                bottom = viewHeight;
                                top = bottom - dstHeight;
                                if (top < 0) {
                                    top = 0;
                                }
                                left = right - aspect * (bottom - top);
                            }
                            invalidate();
                            lastTouchX = touchX;
                            lastTouchY = touchY;

                        } else if (draggingRight) {
                            // Mirrors the left-edge case with left as the fixed side. Vertical
                            // placement and clipping also mirror it, and right is recomputed last.
                            right += deltaX;
                            if (right > viewWidth) {
                                right = viewWidth;
                            }
                            float dstWidth = right - left;
                            if (dstWidth < handleLength * 2) {
                                dstWidth = handleLength * 2;
                                right = left + dstWidth;
                            }
                            float dstHeight = dstWidth / aspect;

                            // 如果修正后小于 handleLength * 2，则颠倒一下，重新计算
                            if (dstHeight < handleLength * 2) {
                                dstHeight = handleLength * 2;
                                right = dstHeight * aspect + left;
                            }
                            if (topEdgeTouched) {
                                bottom = top + dstHeight;
                            } else if (bottomEdgeTouched) {
                                top = bottom - dstHeight;
                            } else {
                                float offsetY = (bottom - top - dstHeight) / 2;
                                top += offsetY;
                                bottom -= offsetY;
                            }
                            if (top < 0) {
                                top = 0;
                                bottom = dstHeight;
                                if (dstHeight > viewHeight) {
                                    bottom = viewHeight;
                                }
                                right = left + aspect * bottom;
                            } else if (bottom > viewHeight) {
                                bottom = viewHeight;
                                top = bottom - dstHeight;
                                if (top < 0) {
                                    top = 0;
                                }
                                right = left + aspect * (bottom - top);
                            }
                            invalidate();
                            lastTouchX = touchX;
                            lastTouchY = touchY;

                        } else if (draggingTop) {
                            // Dragging the top edge fixes bottom. The width follows as height *
                            // aspect, with the same minimum-size swap as the horizontal cases.
                            top += deltaY;
                            if (top < 0) {
                                top = 0;
                            }
                            float dstHeight = bottom - top;
                            if (dstHeight < handleLength * 2) {
                                dstHeight = handleLength * 2;
                                top = bottom - dstHeight;
                            }
                            float dstWidth = dstHeight * aspect;

                            // 如果dstWidth小于两倍的handleLength，需要颠倒重新计算高度
                            if (dstWidth < handleLength * 2) {
                                dstWidth = handleLength * 2;
                                top = bottom - dstWidth / aspect;
                            }
                            // The left or right third pins that side; a middle press centres the
                            // width change. If the frame then leaves the view horizontally, its
                            // width is limited and top is recomputed from bottom to keep the
                            // ratio.
                            if (leftEdgeTouched) {
                                right = left + dstWidth;
                            } else if (rightEdgeTouched) {
                                left = right - dstWidth;
                            } else {
                                float offsetX = (right - left - dstWidth) / 2;
                                left += offsetX;
                                right -= offsetX;
                            }
                            if (left < 0) {
                                left = 0;
                                right = dstWidth;
                                if (dstWidth > viewWidth) {
                                    right = viewWidth;
                                }
                                top = bottom - right / aspect;
                            } else if (right > viewWidth) {
                                right = viewWidth;
                                left = right - dstWidth;
                                if (left < 0) {
                                    left = 0;
                                    dstWidth = right;
                                }
                                top = bottom - dstWidth / aspect;
                            }
                            invalidate();
                            lastTouchX = touchX;
                            lastTouchY = touchY;

                        } else if (draggingBottom) {
                            // Mirrors the top-edge case with top as the fixed side. bottom is
                            // recomputed last after any horizontal clipping.
                            bottom += deltaY;
                            if (bottom > viewHeight) {
                                bottom = viewHeight;
                            }
                            float dstHeight = bottom - top;
                            if (dstHeight < handleLength * 2) {
                                dstHeight = handleLength * 2;
                                bottom = top + dstHeight;
                            }
                            float dstWidth = dstHeight * aspect;

                            // 如果dstWidth小于两倍的handleLength，需要颠倒重新计算高度
                            if (dstWidth < handleLength * 2) {
                                dstWidth = handleLength * 2;
                                bottom = top + dstWidth / aspect;
                            }
                            if (leftEdgeTouched) {
                                right = left + dstWidth;
                            } else if (rightEdgeTouched) {
                                left = right - dstWidth;
                            } else {
                                float offsetX = (right - left - dstWidth) / 2;
                                left += offsetX;
                                right -= offsetX;
                            }
                            if (left < 0) {
                                left = 0;
                                right = dstWidth;
                                if (dstWidth > viewWidth) {
                                    right = viewWidth;
                                }
                                bottom = top + right / aspect;
                            } else if (right > viewWidth) {
                                right = viewWidth;
                                left = right - dstWidth;
                                if (left < 0) {
                                    left = 0;
                                    dstWidth = right;
                                }
                                bottom = top + dstWidth / aspect;
                            }
                            invalidate();
                            lastTouchX = touchX;
                            lastTouchY = touchY;
                        }
                    }
                }
                break;
            // Ending or cancelling the gesture clears every flag so the next press starts fresh,
            // while the frame keeps its last position.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                leftEdgeTouched = rightEdgeTouched = topEdgeTouched = bottomEdgeTouched = draggingWhole = false;
                draggingLeft = draggingRight = draggingTop = draggingBottom = false;
                break;
        }
        // Returns true for every event, so the view receives the rest of every gesture that starts
        // on it, even one that starts outside the frame.
        return true;
    }
}

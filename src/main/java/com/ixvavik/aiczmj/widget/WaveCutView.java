/*
 * Draws a trim selector made of a dark rounded panel, a row of 41 rounded bars and a time label
 * under each of two bitmap handles. Bars between the handles are drawn teal and the rest gray. The
 * handle edges are kept in pixels. onDraw maps them to and from time over a track that starts 22dp
 * in and spans segmentCount segment widths, then writes the results into startPos and endPos.
 * onTouchEvent moves and clamps the handles and calls invalidate. On release it reports the
 * positions from the latest draw to the DragListener. Setters only change state, and the layout is
 * recomputed at the next draw.
 */
package com.ixvavik.aiczmj.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.baseutils.time.TimeFormatter;

public class WaveCutView extends View {

    Context context;

    private Bitmap leftHandleBitmap;
    private Bitmap rightHandleBitmap;

    private Paint barPaint;
    private TextPaint textPaint;

    /**
     * Bars cycle through these eight heights in pixels. Loop bar i uses entry (i - 1) % 8, so the
     * ninth bar reuses the first 26dp height.
     */
    private int[] barHeights;
    private int handleWidth;
    private float segmentWidth;
    /**
     * Set to two thirds of segmentWidth, so each bar (segmentWidth - handleGap) is one third of a
     * segment wide. Twice this value is the closest the handles may get, and three times it is
     * where they are pushed back to.
     */
    private float handleGap;
    private int barTop;

    /**
     * The track length in pixels is segmentWidth * segmentCount, measured from the 22dp start.
     */
    private final int segmentCount = 40;

    int viewHeight, viewWidth;

    //handle
    float leftHandleLeft, leftHandleRight, rightHandleLeft, rightHandleX;
    /**
     * Created only in onDraw and read by onTouchEvent, so the view must be drawn once before it
     * gets touches.
     */
    RectF leftHandleRect, rightHandleRect;
    float lastTouchX;

    /**
     * Hold time positions in the unit of totalDuration. Every onDraw overwrites both from the
     * handle pixels.
     */
    int startPos, endPos;
    String zeroTime = "00:00";
    String totalDurText;
    long totalDuration;
    private Paint backgroundPaint;
    /**
     * When true, the next draw places the handles from startPos and endPos instead of keeping
     * their current pixels.
     */
    boolean pendingLayout = false;
    boolean draggingLeft;
    boolean draggingRight;

    public WaveCutView(Context context) {
        super(context);
        init(context);
    }

    public WaveCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WaveCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The handle bitmaps are decoded once here and reused on every draw.
     */
    private void init(Context context) {
        this.context = context;
        barHeights = new int[]{
                Utils.dip2px(context, 26),
                Utils.dip2px(context, 18),
                Utils.dip2px(context, 18),
                Utils.dip2px(context, 18),
                Utils.dip2px(context, 18),
                Utils.dip2px(context, 18),
                Utils.dip2px(context, 26),
                Utils.dip2px(context, 38)
        };

        barPaint = new Paint();

        textPaint = new TextPaint();
        textPaint.setTextSize(Utils.dip2px(context, 12));
        textPaint.setColor(Color.parseColor("#666666"));

        handleWidth = Utils.dip2px(context, 17);
        leftHandleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_rect_left);
        rightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_rect_right);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#303030"));
    }

    private float measureTextWidth(String text) {
        return textPaint.measureText(text);
    }

    /**
     * Does not invalidate, so the positions are applied at the next draw. totalDuration should
     * already be set to a nonzero value, because it is the divisor.
     */
    public void setCutPosition(int startPos, int endPos) {
        this.startPos = startPos;
        this.endPos = endPos;
        pendingLayout = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Time to pixels. For example, with segmentWidth 8, totalDuration 60000 and startPos
        // 15000, the offset is 15000 * 320 / 60000 = 80, so leftHandleRight is 80 + 22dp.
        if (pendingLayout) {
            barTop = (viewHeight - Utils.dip2px(context, 20)) / 2;
            // The width left after both handles and 12dp is split over segmentCount by Utils.div.
            // For example, a 400px view at density 1 gives (400 - 34 - 12) / 40, about 8.85.
            segmentWidth = Utils.div(viewWidth - handleWidth * 2 - Utils.dip2px(context, 6 * 2) + "", segmentCount + "", 2);
            handleGap = Utils.div(segmentWidth * 2 + "", 3 + "", 2);
            leftHandleRight = startPos * (segmentWidth * segmentCount) / totalDuration + Utils.dip2px(context, 22);
            leftHandleLeft = leftHandleRight - handleWidth;

            rightHandleLeft = endPos * (segmentWidth * segmentCount) / totalDuration + Utils.dip2px(context, 22);
            rightHandleX = rightHandleLeft + handleWidth;
            pendingLayout = false;
        } else {
            // barTop is zero only before the first layout or after setLoad. The handles then start
            // at the two outer edges of the view.
            if (barTop == 0) {
                barTop = (viewHeight - Utils.dip2px(context, 20)) / 2;
                segmentWidth = Utils.div(viewWidth - handleWidth * 2 - Utils.dip2px(context, 6 * 2) + "", segmentCount + "", 2);
                handleGap = Utils.div(segmentWidth * 2 + "", 3 + "", 2);
                leftHandleLeft = 0;
                leftHandleRight = handleWidth;

                rightHandleLeft = viewWidth - handleWidth;
                rightHandleX = viewWidth;
            }
        }

        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(Color.parseColor("#303030"));
        barPaint.setStrokeWidth(Utils.dip2px(context, 0.5f));
        RectF r = new RectF();
        r.left = 0;
        r.top = 0;
        r.right = viewWidth;
        r.bottom = viewHeight - Utils.dip2px(context, 20);
        // The panel covers the view height minus the 20dp strip kept for the time labels.
        canvas.drawRoundRect(r, Utils.dip2px(context, 2), Utils.dip2px(context, 2), backgroundPaint);

        // A fresh Paint drops the stroke settings above, so the bars are filled.
        barPaint = new Paint();
        // The fixed bar at the track start counts as selected while the left handle starts before
        // 22dp.
        if (leftHandleLeft >= Utils.dip2px(context, 22)) {
            barPaint.setColor(Color.GRAY);
        } else {
            barPaint.setColor(Color.parseColor("#06CEBD"));
        }
        //draw start Rect
        RectF rF = new RectF(Utils.dip2px(context, 22), barTop - Utils.dip2px(context, 19),
                Utils.dip2px(context, 22) + segmentWidth - handleGap, barTop + Utils.dip2px(context, 19));
        canvas.drawRoundRect(rF, (segmentWidth - handleGap) / 2, (segmentWidth - handleGap) / 2, barPaint);

        //draw rect
        for (int i = 1; i < segmentCount + 1; i++) {
            // A bar is gray when its left edge lies at or before the left handle's left edge, or
            // at or past the right handle's right edge.
            int rectId = (i - 1) % barHeights.length;
            float left = segmentWidth * i + Utils.dip2px(context, 22);
            if (leftHandleLeft >= left || left >= rightHandleX) {
                barPaint.setColor(Color.GRAY);
                RectF rF0 = new RectF(left, barTop - barHeights[rectId] / 2, left + segmentWidth - handleGap, barTop + barHeights[rectId] / 2);
                canvas.drawRoundRect(rF0, left / 2, left / 2, barPaint);
            } else {
                barPaint.setColor(Color.parseColor("#06CEBD"));
                RectF rF0 = new RectF(left, barTop - barHeights[rectId] / 2, left + segmentWidth - handleGap, barTop + barHeights[rectId] / 2);
                canvas.drawRoundRect(rF0, left / 2, left / 2, barPaint);
            }
        }

        //draw start text
        float startTimePos = totalDuration * (leftHandleRight - Utils.dip2px(context, 22)) / (segmentWidth * segmentCount);
        // Pixels back to time, the inverse of the layout formula. The truncated result becomes
        // startPos.
        String startTime = TimeFormatter.formatDuration((long) startTimePos);
        float offset = measureTextWidth(startTime);
        // If the handle's right edge is before the track start, the label reads 00:00, startPos is
        // 0 and the text is centred on that edge. Otherwise the text is centred inside the handle.
        if (leftHandleRight < Utils.dip2px(context, 22)) {
            startTime = zeroTime;
            startPos = 0;
            canvas.drawText(startTime, leftHandleRight - offset / 2, viewHeight - Utils.dip2px(context, 5), textPaint);
        } else {
            startPos = (int) startTimePos;
            canvas.drawText(startTime,
                    (leftHandleRight - leftHandleLeft - offset) / 2 + leftHandleLeft, viewHeight - Utils.dip2px(context, 5), textPaint);
        }

        //draw end text
        float endTimePos = totalDuration * (rightHandleLeft - Utils.dip2px(context, 22)) / (segmentWidth * segmentCount);
        String endTime = TimeFormatter.formatDuration((long) endTimePos);
        offset = measureTextWidth(endTime);
        // If the handle's left edge is past the track end, endPos is clamped to totalDuration and
        // the label shows the full duration.
        if (rightHandleLeft > Utils.dip2px(context, 22) + segmentWidth * segmentCount) {
            endTime = TimeFormatter.formatDuration(totalDuration);
            endPos = (int) totalDuration;
            canvas.drawText(endTime, rightHandleLeft - offset / 2, viewHeight - Utils.dip2px(context, 5), textPaint);
        } else {
            endPos = (int) endTimePos;
            canvas.drawText(endTime,
                    (rightHandleX - rightHandleLeft - offset) / 2 + rightHandleLeft, viewHeight - Utils.dip2px(context, 5), textPaint);
        }

        //draw left handle
        barPaint.setColor(Color.WHITE);

        // The handles are drawn last so they cover the bars beneath them.
        leftHandleRect = new RectF();
        leftHandleRect.set(leftHandleLeft, 0, leftHandleRight, viewHeight - Utils.dip2px(context, 20));
        canvas.drawBitmap(leftHandleBitmap, null, leftHandleRect, barPaint);

        //draw right handle
        rightHandleRect = new RectF();
        rightHandleRect.set(rightHandleLeft, 0, rightHandleX, viewHeight - Utils.dip2px(context, 20));
        canvas.drawBitmap(rightHandleBitmap, null, rightHandleRect, barPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only EXACTLY specs update the size. Any other mode keeps the previous value, which
        // starts at 0, so the view needs fixed dimensions.
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSpecSize;
        }
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSpecSize;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downX = event.getX();
                lastTouchX = downX;

                // Each hit zone reaches one handleWidth beyond the handle on both sides. If both
                // zones match, both flags are set, but ACTION_MOVE checks the left handle first.
                if (downX > leftHandleRect.left - handleWidth && downX < leftHandleRect.right + handleWidth) {
                    draggingLeft = true;
                }

                if (downX > rightHandleRect.left - handleWidth && downX < rightHandleRect.right + handleWidth) {
                    draggingRight = true;
                }

                // Keeps scrolling parents from taking the gesture until it ends.
                getParent().requestDisallowInterceptTouchEvent(true);

                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float deltaX = moveX - lastTouchX;

                if (draggingLeft) {

                    // Shifts the handle's last drawn rectangle by the finger movement since the
                    // previous event.
                    leftHandleLeft = leftHandleRect.left + deltaX;//重新设置位置
                    leftHandleRight = leftHandleRect.right + deltaX;
                    if (leftHandleLeft < 0) {
                        leftHandleLeft = 0;
                        leftHandleRight = handleWidth;
                    }
                    // Keeps the left handle clear of the right one. With handleGap 4, a spacing
                    // under 8px snaps back to 12px.
                    if (leftHandleRight > rightHandleLeft - handleGap * 2) {
                        leftHandleRight = rightHandleLeft - handleGap * 3;
                        leftHandleLeft = leftHandleRight - handleWidth;
                    }
                    invalidate();
                } else if (draggingRight) {

                    rightHandleLeft = rightHandleRect.left + deltaX;
                    rightHandleX = rightHandleRect.right + deltaX;
                    // The right handle stops at the view's right edge. It is also held at least 2
                    // * handleGap from the left handle, and is reset to 3 * handleGap away when it
                    // comes closer.
                    if (rightHandleX > viewWidth) {
                        rightHandleX = viewWidth;
                        rightHandleLeft = rightHandleX - handleWidth;
                    }
                    if (rightHandleLeft < leftHandleRight + handleGap * 2) {
                        rightHandleLeft = leftHandleRight + handleGap * 3;
                        rightHandleX = rightHandleLeft + handleWidth;
                    }
                    invalidate();
                }

                lastTouchX = moveX;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The reported values come from the most recent onDraw, not from the final touch
                // coordinates.
                if (dragListener != null) {
                    dragListener.onCutChanged(startPos, endPos);
                }
                draggingLeft = false;
                draggingRight = false;

                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    private DragListener dragListener;

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public interface DragListener {
        void onCutChanged(int start, int end);
    }

    /**
     * Clearing barTop forces a new layout at the next draw. Passing true places the handles from
     * the stored positions, and passing false resets them to the view edges.
     */
    public void setLoad(boolean pendingLayout) {
        this.pendingLayout = pendingLayout;
        barTop = 0;
    }

    /**
     * totalDuration is the divisor for every mapping between pixels and time in onDraw.
     */
    public void setTotalDur(long totalDuration) {
        this.totalDuration = totalDuration;
        this.totalDurText = TimeFormatter.formatDuration(totalDuration);
    }
}

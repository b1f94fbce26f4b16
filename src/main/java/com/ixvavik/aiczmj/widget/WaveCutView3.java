/*
 * Draws a horizontal time-range cutter: two bitmap handles over a track, with the time under each
 * handle shown as text, and shaded areas outside the selected range. Times map linearly to x
 * positions. The track starts 22dp from the left and is pixelsPerSecond * durationMinutes pixels
 * long, scaled against totalDuration. onDraw places the handles from startTime/endTime when
 * setRange has set layoutPending, then reads both times back from the handle positions on every
 * draw. Touch moves the handles and reports the range through RangeListener on release.
 * setTotalDur must run before a range is laid out, because totalDuration is the divisor in the
 * time-to-x mapping.
 */
package com.ixvavik.aiczmj.widget;

import android.annotation.SuppressLint;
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
import com.ixvavik.aiczmj.utils.DisplayUtil;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.baseutils.time.TimeFormatter;

public class WaveCutView3 extends View {

    /**
     * Fixed divisor for the usable track width; multiplied back by pixelsPerSecond it gives the
     * full track length in pixels.
     */
    private final int durationMinutes = 60;
    float leftStartX;  // 左句柄起始
    float leftEndX;    // 左句柄结束
    float rightStartX; // 右句柄起始
    float rightEndX;
    /**
     * Range in the same unit as totalDuration; onDraw rewrites both from the handle positions
     * after each draw.
     */
    int startTime = 0;
    int endTime = 0;
    String currentTimeText = "00:00";
    String totalTimeText;
    private int[] tickSizes;    // 刻度高度
    private float tickSpacing;  // 刻度间距
    private float pixelsPerSecond;
    private Paint fillPaint;
    private Paint clearPaint;
    private int handleWidth;
    private Bitmap leftHandle;
    private Bitmap rightHandle;
    private int centerY;        // 中央线y坐标
    RectF leftRect;
    RectF rightRect;
    boolean draggingLeft;
    boolean draggingRight;
    float lastTouchX;
    private RangeListener dragListener;
    private TextPaint textPaint;
    Context context;
    /**
     * When true, the next onDraw moves the handles to match startTime/endTime instead of keeping
     * their current pixel positions.
     */
    boolean layoutPending = false;
    /**
     * Set only by onMeasure under an EXACTLY spec; otherwise it keeps its previous value, starting
     * at 0.
     */
    int viewWidth;
    int viewHeight;
    long totalDuration;

    public interface RangeListener {
        /**
         * Called by setRange with the requested values and on touch release with the values
         * derived in the last draw.
         */
        void onRangeChanged(int startTime, int endTime);
    }

    public WaveCutView3(Context context) {
        super(context);
        initView(context);
    }

    public WaveCutView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WaveCutView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        tickSizes = new int[]{
                DisplayUtil.dipToPx(26),    // 0
                DisplayUtil.dipToPx(18),    // 1
                DisplayUtil.dipToPx(18),    // 2
                DisplayUtil.dipToPx(18),    // 3
                DisplayUtil.dipToPx(18),    // 4
                DisplayUtil.dipToPx(18),    // 5
                DisplayUtil.dipToPx(26),    // 6
                DisplayUtil.dipToPx(38)     // 7
        };

        fillPaint = new Paint();
        textPaint = new TextPaint();
        textPaint.setTextSize(DisplayUtil.dipToPx(12));
        textPaint.setColor(Color.parseColor("#666666"));
        handleWidth = DisplayUtil.dipToPx(17);
        leftHandle = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_rect_left2_remove);

        rightHandle = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_rect_right2_remove);
        clearPaint = new Paint();
        clearPaint.setColor(Color.parseColor("#00000000"));
    }

    private float measureTextWidth(String text) {
        return textPaint.measureText(text);
    }

    /**
     * Positions are not computed here; the handles move on the next onDraw. The listener is
     * notified at once with the requested values, before any clamping that drawing applies.
     */
    public void setRange(int start, int end) {
        startTime = start;
        endTime = end;
        layoutPending = true;
        invalidate();
        if (dragListener != null) {
            dragListener.onRangeChanged(start, end);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (layoutPending) {

            // Both layout paths compute the same scale: usable width is viewWidth minus both
            // handles and 12dp, divided by durationMinutes via Utils.div.
            centerY = (viewHeight - DisplayUtil.dipToPx(20)) / 2;
            pixelsPerSecond = Utils.div((viewWidth - handleWidth * 2 - DisplayUtil.dipToPx(12)) + "", durationMinutes + "", 2);
            tickSpacing = Utils.div(pixelsPerSecond * 2 + "", "3", 2);

            // 将时间换算为句柄位置
            leftEndX = DisplayUtil.dipToPx(22) + startTime * (pixelsPerSecond * durationMinutes) / totalDuration;
            leftStartX = leftEndX - handleWidth;
            // The right handle's left edge marks endTime, while the left handle's right edge marks
            // startTime, so the selection lies between the inner edges.
            rightStartX = DisplayUtil.dipToPx(22) + endTime * (pixelsPerSecond * durationMinutes) / totalDuration;
            rightEndX = rightStartX + handleWidth;
            layoutPending = false;
        } else {
            // A zero centerY means no layout has been done yet, or setLoad reset it; the handles
            // then span the whole view, from 0 to viewWidth.
            if (centerY == 0) {
                centerY = (viewHeight - DisplayUtil.dipToPx(20)) / 2;
                pixelsPerSecond = Utils.div((viewWidth - handleWidth * 2 - DisplayUtil.dipToPx(12)) + "", durationMinutes + "", 2);
                tickSpacing = Utils.div(pixelsPerSecond * 2 + "", "3", 2);

                leftStartX = 0;
                leftEndX = handleWidth;
                rightEndX = viewWidth;
                rightStartX = viewWidth - handleWidth;

            }
        }


        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(Color.parseColor("#303030"));
        fillPaint.setStrokeWidth(DisplayUtil.dipToPx(0.5f));

        RectF rect = new RectF();
        rect.left = 0;
        rect.top = 0;
        rect.right = viewWidth;
        rect.bottom = viewHeight - DisplayUtil.dipToPx(20);
        int radius = DisplayUtil.dipToPx(2);
        // clearPaint has a fully transparent color, so this rounded background draws nothing
        // visible.
        canvas.drawRoundRect(rect, radius, radius, clearPaint);

        fillPaint = new Paint();
        if (leftStartX >= DisplayUtil.dipToPx(22)) {
            fillPaint.setColor(Color.GRAY);
        } else {
            fillPaint.setColor(Color.parseColor("#06CEBD"));
        }
        // The left shade covers from the view edge to the middle of the left handle, 23dp in from
        // top and bottom.
        if (leftStartX > 0) {
            fillPaint.setColor(Color.parseColor("#80FFFFFF"));
            canvas.drawRoundRect(new RectF(0, 0 + DisplayUtil.dipToPx(23), leftStartX + (leftEndX - leftStartX) / 2, (float) viewHeight - DisplayUtil.dipToPx(23)), 0, 0, fillPaint);
        }

        fillPaint.setColor(Color.parseColor("#00000000"));

        canvas.drawRoundRect(new RectF(leftEndX, 0 + DisplayUtil.dipToPx(23), rightStartX, (float) viewHeight - DisplayUtil.dipToPx(23)), 0, 0, fillPaint);

        // The right shade starts at the right handle's midpoint and only appears once the handle
        // has moved in from the right edge.
        if (rightEndX < viewWidth) {
            fillPaint.setColor(Color.parseColor("#80FFFFFF"));
            canvas.drawRoundRect(new RectF(rightEndX - (rightEndX - rightStartX) / 2, 0 + DisplayUtil.dipToPx(23), (float) viewWidth, (float) viewHeight - DisplayUtil.dipToPx(23)), 0, 0, fillPaint);
        }

        // Inverse of the layout mapping: the pixel offset past 22dp times totalDuration over the
        // track length. With the numbers above, leftEndX = 22dp + 150px gives 120 * 150 / 600 =
        // 30.
        float vk = (totalDuration) * (leftEndX - DisplayUtil.dipToPx(22)) / (pixelsPerSecond * durationMinutes);
        String st = TimeFormatter.formatDuration((long) vk);
        float aw = measureTextWidth(st);

        // Before the track start, the label reads 00:00 and startTime is clamped to 0; past the
        // track end, it shows totalDuration and startTime is clamped to it.
        if (leftEndX < DisplayUtil.dipToPx(22)) {
            canvas.drawText("00:00", leftEndX - aw / 2 < 0 ? 0 : (leftEndX - aw / 2), DisplayUtil.dipToPx(15), textPaint);
            startTime = 0;
        } else if (leftEndX > DisplayUtil.dipToPx(22) + pixelsPerSecond * durationMinutes) {
            String st2 = TimeFormatter.formatDuration(totalDuration);
            canvas.drawText(st2, leftEndX - aw / 2, DisplayUtil.dipToPx(15), textPaint);
            startTime = (int) totalDuration;
        } else {
            startTime = (int) (vk);
            // The label is centred on the handle and pushed to x = 0 if it would start off the
            // left edge.
            canvas.drawText(st + "", (leftEndX - leftStartX - aw) / 2 + leftStartX < 0 ? 0 : (leftEndX - leftStartX - aw) / 2 + leftStartX, DisplayUtil.dipToPx(15), textPaint);
        }

        // The same inverse mapping for the right handle, using its left edge; its label is drawn
        // near the bottom, 5dp above it.
        vk = (totalDuration) * (rightStartX - DisplayUtil.dipToPx(22)) / (pixelsPerSecond * durationMinutes);
        String st2 = TimeFormatter.formatDuration((long) vk);
        float aw2 = measureTextWidth(st2);

        if (rightStartX > DisplayUtil.dipToPx(22) + pixelsPerSecond * durationMinutes) {
            String st3 = TimeFormatter.formatDuration(totalDuration);
            canvas.drawText(st3, rightStartX - aw2 / 2, viewHeight - DisplayUtil.dipToPx(5), textPaint);
            endTime = (int) totalDuration;
        } else if (rightStartX < DisplayUtil.dipToPx(22)) {
            canvas.drawText("00:00", rightStartX - measureTextWidth("00:00") / 2, viewHeight - DisplayUtil.dipToPx(5), textPaint);
            endTime = 0;
        } else {
            endTime = (int) (vk);

            canvas.drawText(st2 + "", (rightEndX - rightStartX - aw2) / 2 + rightStartX, viewHeight - DisplayUtil.dipToPx(5), textPaint);
        }


        fillPaint.setColor(Color.WHITE);
        // These rects are rebuilt on each draw and are what onTouchEvent hit-tests. The left
        // bitmap fills from 22dp down to the bottom, and the right bitmap fills from the top to
        // 22dp above the bottom.
        leftRect = new RectF();
        leftRect.set(leftStartX, DisplayUtil.dipToPx(22), leftEndX, viewHeight);
        canvas.drawBitmap(leftHandle, null, leftRect, fillPaint);
        rightRect = new RectF();
        rightRect.set(rightStartX, 0, rightEndX, viewHeight - DisplayUtil.dipToPx(22));
        canvas.drawBitmap(rightHandle, null, rightRect, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取测量的宽度模式和尺寸
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // 如果宽度是精确值(match_parent或具体数值)，使用这个值
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        }
        // 获取测量的高度模式和尺寸
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 如果高度是精确值(match_parent或具体数值)，使用这个值
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        }
        // Any mode other than EXACTLY keeps the earlier size, so a wrap_content view starts out
        // measured at 0.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float touchX = event.getX();
                lastTouchX = touchX;

                // The hit zone extends one handleWidth beyond each side of the drawn rect. The
                // left handle is tested first, so it wins where the two zones overlap.
                if (touchX > leftRect.left - handleWidth && touchX < leftRect.right + handleWidth) {
                    draggingLeft = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else if (touchX > rightRect.left - handleWidth && touchX < rightRect.right + handleWidth) {
                    draggingRight = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                // Returning false for a touch away from both handles lets the event go to other
                // views.
                return false;

            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                // Handles move by the difference from the previous event, not to the absolute
                // finger position, so grabbing off-centre does not make the handle jump.
                float dx = currentX - lastTouchX;

                if (draggingLeft) {
                    // The new position is the current handle position shifted by this move's delta.
                    leftStartX = leftStartX + dx;
                    leftEndX = leftEndX + dx;

                    // The left handle is clamped to the view's left edge, then kept at least 1px
                    // left of the right handle. The second clamp wins if both apply.
                    if (leftStartX < 0) {
                        leftStartX = 0;
                        leftEndX = handleWidth;
                    }
                    if (leftEndX > rightStartX - 1.0f) {
                        leftEndX = rightStartX - 1.0f;
                        leftStartX = leftEndX - handleWidth;
                    }
                    invalidate();
                } else if (draggingRight) {
                    rightStartX = rightStartX + dx;
                    rightEndX = rightEndX + dx;

                    // The right handle is clamped to viewWidth, then kept at least 1px right of
                    // the left handle.
                    if (rightEndX > viewWidth) {
                        rightEndX = viewWidth;
                        rightStartX = rightEndX - handleWidth;
                    }

                    if (rightStartX < leftEndX + 1.0f) {
                        rightStartX = leftEndX + 1.0f;
                        rightEndX = rightStartX + handleWidth;
                    }

                    invalidate();
                }

                lastTouchX = currentX;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragListener != null) {
                    // startTime/endTime are the values from the most recent onDraw, derived from
                    // the handle positions at that draw.
                    dragListener.onRangeChanged(startTime, endTime);
                }
                draggingLeft = false;
                draggingRight = false;
                // Releasing the parent's intercept block lets scrolling containers take touches
                // again after the drag.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    public void setDragListener(RangeListener listener) {
        dragListener = listener;
    }

    /**
     * Only the upper bound is clamped, to totalDuration. The start is passed through unchanged,
     * and no order between start and end is enforced here.
     */
    public void setEndDur(int time) {
        if (time > totalDuration) {
            time = (int) totalDuration;
        }
        setRange(startTime, time);
    }

    /**
     * Resetting centerY forces the scale to be recomputed on the next draw. With load false, that
     * draw also snaps both handles back to the view edges.
     */
    public void setLoad(boolean load) {
        layoutPending = load;
        centerY = 0;
    }

    /**
     * Negative values are raised to 0. The upper bound and the order against endTime are left to
     * the clamping in onDraw.
     */
    public void setStartDur(int time) {
        if (time < 0) {
            time = 0;
        }
        setRange(time, endTime);
    }

    /**
     * Needs a nonzero value before any laid-out draw, since onDraw divides by totalDuration when
     * placing the handles.
     */
    public void setTotalDur(long dur) {
        totalDuration = dur;
        totalTimeText = TimeFormatter.formatDuration(dur);
    }
}

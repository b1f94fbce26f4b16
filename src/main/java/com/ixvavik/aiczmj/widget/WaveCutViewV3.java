/*
 * Shows a waveform image with two draggable handles that select a time window, darkens the
 * waveform outside the handles and prints each handle's time below. setTotalDur and setRange store
 * the duration and range in whole time units and call onSizeChanged, which turns the range into
 * handle pixel positions over the width between two 22dp side paddings. Dragging moves the handles
 * in pixels; onDraw maps the handle centers back to rangeStart and rangeEnd, and lifting the
 * finger reports those values to the DragListener. Clips no longer than maxRange always select
 * their whole length and cannot be dragged.
 */
package com.ixvavik.aiczmj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.baseutils.time.TimeFormatter;

public class WaveCutViewV3 extends View {
    /**
     * X of the previous touch event; ACTION_MOVE moves a handle by the distance since it.
     */
    private float lastTouchX;
    private boolean draggingLeft, draggingRight;
    private float touchSlop;

    private Paint bgPaint;

    private TextPaint textPaint;
    private Bitmap waveBitmap;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private int handleWidth;
    /**
     * Handle edges in view pixels; each right edge is its left edge plus handleWidth, and the
     * handle center marks the range time.
     */
    private float leftHandleLeft, leftHandleRight, rightHandleLeft, rightHandleRight;
    private final Paint maskPaint;

    private final RectF leftHandleRect = new RectF();
    private final RectF rightHandleRect = new RectF();
    private int viewWidth, viewHeight;
    private Context hostContext;

    private Paint linePaint;

    public WaveCutViewV3(Context context) {
        super(context);
        // Created here because the field is final; initResources then styles it.
        maskPaint = new Paint();
        initResources(context);
    }

    public WaveCutViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint();
        initResources(context);
    }

    public WaveCutViewV3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint = new Paint();
        initResources(context);
    }


    private void initResources(Context context) {
        hostContext = context;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.parseColor("#303030")); // #303030

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(Utils.dip2px(hostContext, 12));
        textPaint.setColor(Color.parseColor("#666666"));

        handleWidth = Utils.dip2px(hostContext, 17);
        leftBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_rect_left);  //左侧裁剪框
        rightBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_rect_right);  //右侧裁剪框
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.parseColor("#80000000"));

        // System slop in pixels; ACTION_DOWN only uses it as the handle hit margin when it exceeds
        // handleWidth.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private DragListener dragListener;

    public void setDragListener(DragListener listener) { this.dragListener = listener; }

    public interface DragListener {
        /**
         * Called on ACTION_UP or ACTION_CANCEL with the range the last onDraw computed.
         */
        void onRangeChanged(int startSec, int endSec);
    }

    /**
     * 时间范围显示
     */
    private void drawTimeLabels(Canvas canvas, int sidePadding, float usableW, int timelineH) {
        // Handle centers, not edges, mark the selected times.
        float l = leftHandleLeft + handleWidth / 2f;
        float r = rightHandleLeft + handleWidth / 2f;

        // 把句柄中心位置映射成时间
        int tLeft = Math.round((l - sidePadding) / usableW * totalDuration);
        int tRight = Math.round((r - sidePadding) / usableW * totalDuration);
        // 限制在总时长内
        rangeStart = clampInt(tLeft, 0, (int) totalDuration);
        rangeEnd = clampInt(tRight, 0, (int) totalDuration);

        String txtStart = TimeFormatter.formatTime(rangeStart);
        String txtEnd   = TimeFormatter.formatTime(rangeEnd);
        float tw1 = textPaint.measureText(txtStart);
        float tw2 = textPaint.measureText(txtEnd);

        // Centers each label under its handle, shifted so it stays inside the view.
        float tx1 = Math.max(0f, Math.min(getWidth() - tw1, l - tw1 / 2f));
        float tx2 = Math.max(0f, Math.min(getWidth() - tw2, r - tw2 / 2f));

        // Baseline sits in the 20dp strip left below the timeline.
        float tyBase = getHeight() - Utils.dip2px(getContext(),5);

        canvas.drawText(txtStart, tx1, tyBase, textPaint);
        canvas.drawText(txtEnd, tx2, tyBase, textPaint);
    }

    /**
     * Never below 1, so the divisions by totalDuration stay finite.
     */
    private long totalDuration = 1L;

    private final int cutCount = 2;

    /**
     * 最大裁剪时长
     */
    private final int maxRange = 60;

    private final int sidePaddingDp = 22;

    private int rangeStart = 0;
    private int rangeEnd = 0;
    /**
     * Set by setRange or setTotalDur; until then onSizeChanged leaves the handles at 0 and touches
     * are consumed without effect.
     */
    private boolean hasRange = false;
    private boolean isShortDuration = false;   // 总长 <= maxRange 的短音频

    /**
     * Call after setTotalDur: on a laid-out view with the default totalDuration of 1,
     * onSizeChanged treats the clip as short and resets the range to 0..1. For a long clip,
     * 10..100 with maxRange 60 becomes 10..70.
     */
    public void setRange(int start, int end) {
        rangeStart = Math.max(0, start);
        rangeEnd = Math.max(rangeStart, end);
        hasRange = true;            // 标记已设置 range
        if (getWidth() > 0) onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
        requestLayout();
    }


    /**
     * When min exceeds max the result is min.
     */
    private static int clampInt(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    // 浮点版 clamp
    private static float clampFloat(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //设置 padding
        int SIDE_PADDING = Utils.dip2px(getContext(), 22);

        // Keeps 20dp at the bottom for the time labels; clamps at 0 on tiny views.
        int timelineH = Math.max(0, getHeight() - Utils.dip2px(getContext(), 20));     // 波形区高度，底部留出时间文字
        int usableW   = Math.max(0, getWidth()  - 2 * SIDE_PADDING);

        float usableWf = usableW;

        // Default waveform decoded on first draw unless setWaveBitmap already supplied one.
        if (waveBitmap == null)  waveBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_cut_wave);

        if (waveBitmap != null && usableW > 0 && timelineH > 0) {
            Rect src = new Rect(0, 0, waveBitmap.getWidth(), waveBitmap.getHeight());
            // 关键是这一行：把“原图”拉伸/缩放到 (0,0) ~ (getWidth(), timelineH)
            Rect dst = new Rect(0, 0, getWidth(), timelineH);
            // The image spans the full view width, side paddings included, while handles map times
            // only over usableW.
            canvas.drawBitmap(waveBitmap, src, dst, null);
        } else {
            // 兜底画一条底色，避免空白
            canvas.drawRect(0,0,getWidth(),timelineH, bgPaint);
        }
        // 1. 用暗色 mask 覆盖两侧未选中的波形
        float centerL = leftHandleLeft + handleWidth / 2f;
        float centerR = rightHandleLeft + handleWidth / 2f;
        // Masks reach from each view edge to a handle center, so half of each handle sits over the
        // dark area.
        canvas.drawRect(0, 0, centerL, timelineH, maskPaint);

        canvas.drawRect(centerR, 0, getWidth(), timelineH, maskPaint);
        // 2. 画两个滑块
        leftHandleRect.set(leftHandleLeft, 0, leftHandleRight, timelineH);
        rightHandleRect.set(rightHandleLeft, 0, rightHandleRight, timelineH);
        // Handle bitmaps stretch to these per-frame rects, which use timelineH rather than the
        // full height onSizeChanged gave them.
        if (leftBitmap != null)
            canvas.drawBitmap(leftBitmap, null , leftHandleRect, null);
        if (rightBitmap != null)
            canvas.drawBitmap(rightBitmap, null, rightHandleRect, null);

        // Also updates rangeStart and rangeEnd as a side effect.
        drawTimeLabels(canvas, SIDE_PADDING, usableWf, timelineH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes regardless of mode, so wrap_content fills whatever space the parent
        // offers.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth,viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 如果还没初始化裁剪范围，就跳过
        if (!hasRange) {
            return;
        }

        //裁剪
        int SIDE_PADDING = Utils.dip2px(getContext(), 22);
        int usableW = Math.max(0, w - 2 * SIDE_PADDING);
        float usableWf = usableW;

        // Same rule as setTotalDur, reapplied because this also runs after setRange.
        isShortDuration = totalDuration <= maxRange;

        if (isShortDuration) {
            rangeStart = 0;
            rangeEnd = (int) totalDuration;   // 0 ~ totalDuration 秒
        } else {
            // A long clip with an empty or inverted range gets its end set to maxRange, e.g. 0..0
            // of 300 becomes 0..60.
            if (rangeEnd <= rangeStart) {
                rangeEnd = (int) Math.min(totalDuration, maxRange);
            }
            if (rangeEnd - rangeStart > maxRange) {
                rangeEnd = rangeStart + maxRange;
            }
        }

        // 1. 先按起点 / 终点的时间算出在可用区域里的 X 坐标
        float leftHandleCenterX  = SIDE_PADDING + (rangeStart / (float) totalDuration) * usableWf;
        // E.g. SIDE_PADDING 66, usableW 948, totalDuration 300, rangeEnd 60: 66 + 0.2 * 948 =
        // 255.6.
        float rightHandleCenterX = SIDE_PADDING + (rangeEnd   / (float) totalDuration) * usableWf;

        // 2. 句柄是有宽度的，手柄三个左右边要在可用区内
        //   这里把“句柄左边”和“句柄右边”分别算出来
        leftHandleLeft  = leftHandleCenterX  - handleWidth / 2f;
        leftHandleRight = leftHandleLeft   + handleWidth;

        rightHandleLeft  = rightHandleCenterX - handleWidth / 2f;
        rightHandleRight = rightHandleLeft   + handleWidth;

        // Keeps each handle center within SIDE_PADDING to SIDE_PADDING + usableW; right edges are
        // recomputed after clamping.
        float sliderMinX = SIDE_PADDING - handleWidth / 2f;
        float sliderMaxX = SIDE_PADDING + usableW - handleWidth / 2f;
        leftHandleLeft = clampFloat(leftHandleLeft,  sliderMinX, sliderMaxX);
        rightHandleLeft = clampFloat(rightHandleLeft,  sliderMinX, sliderMaxX);
        leftHandleRight = leftHandleLeft + handleWidth;
        rightHandleRight = rightHandleLeft + handleWidth;

        leftHandleRect.set(leftHandleLeft, 0, leftHandleRight, h);
        rightHandleRect.set(rightHandleLeft, 0, rightHandleRight, h);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No range yet, so nothing to drag; the event is still consumed.
        if (!hasRange) {
            return true;
        }
        // 总长度没拿到或者 <= 60 秒：都不允许手动拖，直接吃掉 TOUCH 不做事
        if (isShortDuration) {
            // return true 表示本次事件我已消费掉，就不会走到后面的拖动逻辑
            return true;
        }
        int SIDE_PADDING = Utils.dip2px(getContext(), 22);
        float usableW = getWidth() - 2 * SIDE_PADDING;
        if (usableW <= 0 || totalDuration <= 0) return true;

        // Pixels per time unit, e.g. usableW 948 over 300 gives 3.16, so the window stays between
        // 6.32 px (2 units) and 189.6 px (60 units).
        float msToPx = usableW / (float) totalDuration;          // 每秒占多少像素
        float minDurationPx = msToPx * 2f;                       // 最短 2 秒，对应的像素
        // This 60 mirrors maxRange but is not read from it.
        float maxDurationPx = msToPx * 60f; // 最大 60 秒，对应的像素
        float maxTimeFactor = Utils.dip2px(getContext(), 100);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // Each handle's hit area extends max(touchSlop, handleWidth) on both sides; if
                // both handles match, ACTION_MOVE moves the left one.
                float touchSlopMax = Math.max(touchSlop, handleWidth);
                draggingLeft = lastTouchX >= leftHandleLeft - touchSlopMax && lastTouchX <= leftHandleRight + touchSlopMax;
                draggingRight = lastTouchX >= rightHandleLeft - touchSlopMax && lastTouchX <= rightHandleRight + touchSlopMax;
                // 禁止父布局拦截，防止 ScrollView 抢事件
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastTouchX;
                float leftHandleCenterX  = leftHandleLeft  + handleWidth / 2f;
                float rightHandleCenterX = rightHandleLeft + handleWidth / 2f;
                if (draggingLeft) {
                    // 左句柄中心不超出可用区左侧，且与右句柄中心保持最短/最长时长
                    leftHandleLeft = clampFloat(leftHandleCenterX + dx, Math.max(SIDE_PADDING, rightHandleCenterX - maxDurationPx), rightHandleCenterX - minDurationPx) - handleWidth / 2f;
                    leftHandleRight = leftHandleLeft + handleWidth;
                } else if (draggingRight) {
                    // Mirror of the left case: at least minDurationPx and at most maxDurationPx
                    // after the left center, and not past the usable area's right end.
                    rightHandleLeft = clampFloat(rightHandleCenterX + dx, leftHandleCenterX + minDurationPx, Math.min(SIDE_PADDING + usableW, leftHandleCenterX + maxDurationPx)) - handleWidth / 2f;
                    rightHandleRight = rightHandleLeft + handleWidth;
                }
                invalidate();
                // Updated even when the handle was clamped, so movement stays relative and the
                // handle need not track the finger.
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggingLeft = false;
                draggingRight = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (dragListener != null) {
                    // These values come from the last onDraw, not straight from the handle pixels.
                    dragListener.onRangeChanged(rangeStart, rangeEnd);
                }
                break;
        }
        return true;
    }

    public void setTotalDur(long duration) {
        // Zero or negative durations become 1.
        totalDuration = Math.max(1L, duration);

        // 1. 先更新是否是短视频
        isShortDuration = totalDuration <= maxRange;

        // 2. 短视频：强制 0 ~ totalDuration，不再按 maxRange 限制
        //    长视频：确保窗口不超过 maxRange（1 分钟）
        if (isShortDuration) {
            rangeStart = 0;
            rangeEnd   = (int) totalDuration;  // 0 ~ totalDuration 秒
        } else {
            if (rangeEnd <= rangeStart) {
                rangeEnd = (int) Math.min(totalDuration, maxRange);
            } else if (rangeEnd - rangeStart > maxRange) {
                rangeEnd = rangeStart + maxRange;
            }
        }

        hasRange = true;
        // Skipped before layout; the first onSizeChanged after layout then places the handles,
        // since hasRange is now set.
        if (getWidth() > 0) onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());

        // 3. 总时长会影响可用宽度和滑块位置，触发重新计算和重绘
        requestLayout(); // 视图尺寸可能改变，通知父布局重新测量
        invalidate();    // 重新计算句柄位置，并重绘
    }

    public void setWaveBitmap(Bitmap bitmap) {
        // Null is ignored, keeping the current or default image.
        if (bitmap != null) {
            this.waveBitmap = bitmap;
            invalidate();
        }
    }


}

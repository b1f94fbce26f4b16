/*
 * A two-handle range picker over a clip of totalDur: a left and a right handle bitmap are dragged
 * horizontally and their pixel positions are mapped to start and end times. Pixel offsets are
 * measured from a 22dp origin across a track 60 * pixelsPerSecond wide, which stands for the whole
 * totalDur. onDraw turns the current pixel positions back into startDur and endDur and draws both
 * labels. onTouchEvent moves the handles, and DragListener receives the range on finger-up or
 * whenever updateRange is called.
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

/**
 * 片段选择器
 */
public class WaveCutView2 extends View {


    private final int maxSeconds = 60;
    private int[] edgeWidths;

    private Paint paint;
    private TextPaint textPaint;
    /**
     * Derived in onDraw as (width - 2 * handleWidth - 12dp) / 60, so 60 * pixelsPerSecond is the
     * track length in pixels.
     */
    private float pixelsPerSecond;
    private float tickInterval;
    int width, height;
    private int handleWidth;
    private int centerY;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;

    // 拖动相关
    float lastTouchX;
    boolean draggingLeft = false;
    boolean draggingRight = false;
    long totalDur;
    int startDur;
    int endDur;
    /**
     * Outer (left) edge of the left handle, while startX is its inner edge; the two always differ
     * by handleWidth.
     */
    float startHandleX;
    float startX;
    /**
     * Outer (right) edge of the right handle, while endX is its inner edge next to the selection.
     */
    float endHandleX;
    float endX;
    RectF leftRect;
    RectF rightRect;
    String totalDurText;
    /**
     * When true, the next onDraw places the handles from startDur and endDur instead of keeping
     * their pixel positions; onDraw clears it.
     */
    boolean rangeChanged = false;//范围改变
    private Paint backgroundPaint;
    Context context;

    String defaultTime = "00:00";

    public WaveCutView2(Context context) {
        super(context);
        init(context);

    }

    public WaveCutView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WaveCutView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        edgeWidths = new int[]{
                DisplayUtil.dipToPx(26),
                DisplayUtil.dipToPx(18),
                DisplayUtil.dipToPx(18),
                DisplayUtil.dipToPx(18),
                DisplayUtil.dipToPx(18),
                DisplayUtil.dipToPx(18),
                DisplayUtil.dipToPx(26),
                DisplayUtil.dipToPx(38)
        };
        paint = new Paint();
        textPaint = new TextPaint();
        textPaint.setTextSize(DisplayUtil.dipToPx(12));
        textPaint.setColor(Color.parseColor("#666666"));
        handleWidth = DisplayUtil.dipToPx(17);

        leftBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_rect_left2);
        rightBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_rect_right2);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#00000000"));

    }


    public interface DragListener {
        void onRangeChanged(int startDur, int endDur);
    }


    // 测量文本宽度
    private float measureLabel(String text) {
        return textPaint.measureText(text);
    }

    // 更新范围并通知监听器
    public void updateRange(int newStart, int newEnd) {
        // No check keeps newStart at or below newEnd; callers must keep that order themselves.
        startDur = newStart;
        endDur = newEnd;
        // Handle pixels are recomputed in onDraw, not here, because width may still be zero before
        // layout.
        rangeChanged = true;
        invalidate();

        if (dragListener != null) {
            // The listener is told at once with the values passed in, before the redraw re-derives
            // them from pixels.
            dragListener.onRangeChanged(startDur, endDur);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Maps times to pixels: x = dur * trackLength / totalDur + 22dp. For example, with a
        // 100-pixel track, totalDur 30 and startDur 15, startX is 50 + 22dp.
        if (rangeChanged) {
            centerY = (height - DisplayUtil.dipToPx(20)) / 2;
            pixelsPerSecond = Utils.div((width - handleWidth * 2 - DisplayUtil.dipToPx(12)) + "", 60 + "", 2);
            tickInterval = Utils.div(2 * pixelsPerSecond + "", 3 + "", 2);
            startX = startDur * (60 * pixelsPerSecond) / totalDur + DisplayUtil.dipToPx(26 - 4);
            startHandleX = startX - handleWidth;
            endX = endDur * (60 * pixelsPerSecond) / totalDur + DisplayUtil.dipToPx(26 - 4);
            endHandleX = endX + handleWidth;
            rangeChanged = false;
        } else if (centerY == 0) {
            centerY = (height - DisplayUtil.dipToPx(20)) / 2;
            pixelsPerSecond = Utils.div((width - handleWidth * 2 - DisplayUtil.dipToPx(12)) + "", 60 + "", 2);
            tickInterval = Utils.div(2 * pixelsPerSecond + "", 3 + "", 2);

            // startX = 17dp is below the 22dp origin, so the left label below shows 00:00 and
            // startDur becomes 0.
            startX = handleWidth;
            startHandleX = 0;
            endHandleX = width;
            // width - 17dp is past the track end at 22dp + width - 46dp = width - 24dp, so endDur
            // becomes totalDur; the initial range is the whole clip.
            endX = width - handleWidth;
        }

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#303030"));
        paint.setStrokeWidth(DisplayUtil.dipToPx(0.5f));

        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = width;
        rectF.bottom = height - DisplayUtil.dipToPx(20);
        canvas.drawRoundRect(rectF, DisplayUtil.dipToPx(2), DisplayUtil.dipToPx(2), backgroundPaint);
        paint = new Paint();
        if (startHandleX >= DisplayUtil.dipToPx(26 - 4)) {
            paint.setColor(Color.GRAY);
        } else {
            paint.setColor(Color.parseColor("#06CEBD"));
        }
        // A half-transparent white veil covers the part left of the selection, reaching to the
        // middle of the left handle. A matching one on the right starts at the middle of the right
        // handle.
        if (startHandleX > 0) {
            paint.setColor(Color.parseColor("#80FFFFFF"));
            canvas.drawRoundRect(
                    new RectF(0, 0 + DisplayUtil.dipToPx(23), startHandleX + (startX - startHandleX) / 2, height - DisplayUtil.dipToPx(23)),
                    0, 0,
                    paint);

        }

        paint.setColor(Color.parseColor("#00000000"));
        canvas.drawRoundRect(
                new RectF(startX, 0 + DisplayUtil.dipToPx(23), endX, height - DisplayUtil.dipToPx(23)),
                0, 0,
                paint);

        if (endHandleX < width) {
            paint.setColor(Color.parseColor("#80FFFFFF"));
            canvas.drawRoundRect(
                    new RectF(endHandleX - (endHandleX - endX) / 2, 0 + DisplayUtil.dipToPx(23), width, height - DisplayUtil.dipToPx(23)),
                    0, 0,
                    paint);
        }


        //计算左边文字
        float startsec_ = (float) (totalDur * (startX - DisplayUtil.dipToPx(26 - 4)) / (60 * pixelsPerSecond));
        String startText_ = TimeFormatter.format((long) startsec_);
        float sec_text_size = measureLabel(startText_);
        // A handle left of the origin clamps to 0, one right of the track end clamps to totalDur,
        // and any other position uses the computed time, truncated to an int.
        if (startX < DisplayUtil.dipToPx(26 - 4)) {
            float sx = startX - sec_text_size / 2;
            startDur = 0;
            canvas.drawText(defaultTime, sx < 0 ? 0 : sx, DisplayUtil.dipToPx(15), textPaint);
        } else if (startX > DisplayUtil.dipToPx(26 - 4) + (60 * pixelsPerSecond)) {
            String startText = TimeFormatter.format(totalDur);
            startDur = (int) totalDur;
            canvas.drawText(startText, endX - sec_text_size / 2, DisplayUtil.dipToPx(15), textPaint);
        } else {
            startDur = (int) startsec_;
            // Centres the label over the handle body, between startHandleX and startX, and keeps
            // it from running past the left edge.
            float sx = (startX - startHandleX - sec_text_size) / 2 + startHandleX;
            canvas.drawText("" + startText_, sx < 0 ? 0 : sx, DisplayUtil.dipToPx(15), textPaint);
        }


        //计算右边文字
        float endsec_ = (float) (totalDur * (endX - DisplayUtil.dipToPx(26 - 4)) / (60 * pixelsPerSecond));
        String endText_ = TimeFormatter.format((long) endsec_);
        float endsec_text_size = measureLabel(endText_);
        if (endX > DisplayUtil.dipToPx(26 - 4) + (60 * pixelsPerSecond)) {
            String startText = TimeFormatter.format(totalDur);
            endDur = (int) totalDur;
            canvas.drawText(startText, endX - endsec_text_size / 2, height - DisplayUtil.dipToPx(5), textPaint);
        } else if (endX < DisplayUtil.dipToPx(26 - 4)) {
            endDur = 0;
            canvas.drawText(defaultTime, endX - endsec_text_size / 2, height - DisplayUtil.dipToPx(5), textPaint);
        } else {
            endDur = (int) endsec_;
            float endsx = (endHandleX - endX - endsec_text_size) / 2 + endX;
            canvas.drawText(endText_, endsx, height - DisplayUtil.dipToPx(5), textPaint);
        }


        paint.setColor(Color.WHITE);//白色
        leftRect = new RectF();
        // The left bitmap runs from 22dp down to the bottom and the right one from the top to 22dp
        // above the bottom. These rects are also the hit areas used by onTouchEvent.
        leftRect.set(startHandleX, DisplayUtil.dipToPx(22), startX, height);
        canvas.drawBitmap(leftBitmap, null, leftRect, paint);
        rightRect = new RectF();
        rightRect.set(endX, 0, endHandleX, height - DisplayUtil.dipToPx(22));
        canvas.drawBitmap(rightBitmap, null, rightRect, paint);


    }


    // 测量View的宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only EXACTLY specs update width and height. Otherwise the previous values are kept,
        // which start at 0.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        setMeasuredDimension(width, height);


    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();

                // The hit area is the handle rect widened by handleWidth on each side. The left
                // handle is checked first, so where the two zones overlap the left one wins.
                if (lastTouchX > leftRect.left - handleWidth && lastTouchX < leftRect.right + handleWidth) {
                    draggingLeft = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (lastTouchX > rightRect.left - handleWidth && lastTouchX < rightRect.right + handleWidth) {
                    draggingRight = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    // Returning false on DOWN declines the gesture, so the later events of that
                    // gesture are not delivered here.
                    return false; // Not our target
                }

                return true;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float dx = x - lastTouchX;

                if (draggingLeft) {
                    // The new position is the rect from the last draw shifted by the movement
                    // since the previous event; lastTouchX is then advanced.
                    startHandleX = leftRect.left + dx;
                    startX = leftRect.right + dx;

                    // Clamp order matters: first keep the handle inside the view, then keep startX
                    // at least 1px left of endX so the range never collapses or inverts.
                    if (startHandleX < 0) {
                        startHandleX = 0;
                        startX = handleWidth;
                    }

                    if (startX > endX - 1) {
                        startX = endX - 1;
                        startHandleX = startX - handleWidth;
                    }

                    invalidate();
                } else if (draggingRight) {
                    endX = rightRect.left + dx;
                    endHandleX = rightRect.right + dx;

                    // Mirror of the left case: stay within width, then keep endX at least 1px
                    // right of startX.
                    if (endHandleX > width) {
                        endHandleX = width;
                        endX = endHandleX - handleWidth;
                    }

                    if (endX < startX + 1) {
                        endX = startX + 1;
                        endHandleX = endX + handleWidth;
                    }

                    invalidate();
                }

                lastTouchX = x;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragListener != null) {
                    // Reports startDur and endDur as the last onDraw derived them from the pixel
                    // positions, not from this event.
                    dragListener.onRangeChanged(startDur, endDur);
                }
                draggingLeft = false;
                draggingRight = false;
                // Gives the parent back the right to intercept touches, which was taken away on
                // DOWN.
                getParent().requestDisallowInterceptTouchEvent(false);

                break;
        }
        return true;
    }


    private DragListener dragListener;

    public void setDragListener(WaveCutView2.DragListener listener) {
        dragListener = listener;
    }

    public void setTotalDur(long totalDur) {
        this.totalDur = totalDur;
        // Store totalDur before any setStartDur, setEndDur or setLoad(true), because the
        // time-to-pixel mapping divides by it.
        totalDurText = TimeFormatter.format(totalDur);
    }

    public void setStartDur(int dur) {
        // Only the lower bound is clamped here; a start beyond endDur is passed on unchanged.
        if (dur < 0) {
            dur = 0;
        }
        updateRange(dur, endDur);
    }

    public void setEndDur(int dur) {
        // Only clamps to totalDur, so call setTotalDur first; no lower bound is applied.
        if (dur > totalDur) {
            dur = (int) totalDur;
        }
        updateRange(startDur, dur);
    }

    public void setLoad(boolean isLoad) {
        // true makes the next draw place the handles from startDur and endDur. false together with
        // centerY = 0 resets the handles to the full range.
        rangeChanged = isLoad;
        centerY = 0;
    }

}

/*
 * Collects finger strokes on a white view and renders them as a signature. Each gesture builds a
 * smoothed Path that onDraw shows live; on release the path and a copy of its Paint are saved as a
 * Stroke and painted once into an off-screen cache bitmap, so onDraw only copies the cache and
 * adds the stroke in progress. The saved stroke list is the source of truth: a size change, undo
 * or export replays it onto a new or cleared canvas. Pen colour and width set between gestures
 * affect only strokes started afterwards.
 */
package com.ixvavik.aiczmj.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写签名画板控件
 */
public class SignatureView extends View {

    /**
     * Stroke in progress between touch-down and release. It is null when no finger is drawing,
     * which is what the MOVE and UP branches test.
     */
    private Path currentPath;
    /**
     * Per-stroke copy of the template paint taken at touch-down, so a pen change during a stroke
     * does not restyle the line being drawn.
     */
    private Paint currentPaint;
    /**
     * Template paint holding the current pen settings; every new stroke copies it.
     */
    private Paint paint;
    /**
     * Holds every finished stroke already rasterised, at the view's size. It stays null until the
     * first non-zero size arrives.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    /**
     * Finished strokes in drawing order; undo removes from the end, and every replay walks the
     * list front to back.
     */
    private List<Stroke> strokes;
    private int penColor = Color.BLACK;
    private float penWidth = 5f;
    /**
     * Previous touch point, used as the Bézier control point of the next smoothing segment.
     */
    private float lastX, lastY;

    public SignatureView(Context context) {
        super(context);
        initPaint();
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(penColor);
        paint.setStrokeWidth(penWidth);

        strokes = new ArrayList<>();
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // A new bitmap is made because the old one no longer matches the view size. Replaying
            // the strokes refills it from the list instead of scaling the old pixels.
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
            cacheCanvas.drawColor(Color.WHITE);
            // 重新绘制所有已有笔画
            redraw();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cacheBitmap != null) {
            // Finished strokes come from the cache, so they are not stroked again on every frame.
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        // 绘制当前正在绘制的路径
        if (currentPath != null && currentPaint != null) {
            canvas.drawPath(currentPath, currentPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 阻止父容器拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                // Returning true claims the gesture, so the MOVE and UP events keep arriving here.
                startStroke(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    continueStroke(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentPath != null) {
                    endStroke(x, y);
                }
                // 绘制完成后恢复父容器的拦截权限
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        // Any other action goes to the default handling. This includes secondary-pointer actions,
        // whose action value carries a pointer index.
        return super.onTouchEvent(event);
    }

    /**
     * 开始一个新的笔画
     */
    private void startStroke(float x, float y) {
        currentPath = new Path();
        currentPath.moveTo(x, y);
        // The copy keeps these settings even if setPenColor or setPenWidth is called before the
        // stroke ends.
        currentPaint = new Paint(paint);
        currentPaint.setColor(penColor);
        currentPaint.setStrokeWidth(penWidth);
        lastX = x;
        lastY = y;
    }

    /**
     * 继续绘制笔画（使用贝塞尔曲线平滑）
     */
    private void continueStroke(float x, float y) {
        // Each segment ends at the midpoint between the previous and current touch points, using
        // the previous point as control, so consecutive curves join smoothly. For example, last
        // (0,0) and current (10,20) give a curve that ends at (5,10) and bends towards (0,0).
        float midX = (lastX + x) / 2;
        float midY = (lastY + y) / 2;

        // A path that holds only its initial moveTo counts as empty, so the first segment is a
        // straight line to the midpoint.
        if (currentPath.isEmpty()) {
            currentPath.lineTo(midX, midY);
        } else {
            currentPath.quadTo(lastX, lastY, midX, midY);
        }

        lastX = x;
        lastY = y;
        invalidate();
    }

    /**
     * 结束一个笔画
     */
    private void endStroke(float x, float y) {
        if (currentPath != null) {
            // 完成最后一段贝塞尔曲线
            currentPath.quadTo(lastX, lastY, x, y);

            final Stroke stroke = new Stroke();
            // Copies are stored so the saved stroke stays independent of the live path and paint,
            // which are nulled below.
            stroke.path = new Path(currentPath);
            stroke.paint = new Paint(currentPaint);
            strokes.add(stroke);

            // 将当前路径绘制到缓存Bitmap上
            if (cacheCanvas != null) {
                // The stroke is rasterised once here; from now on onDraw shows it through the
                // cache.
                cacheCanvas.drawPath(currentPath, currentPaint);
            }

            currentPath = null;
            currentPaint = null;
            invalidate();
        }
    }

    /**
     * 重新绘制所有笔画
     */
    private void redraw() {
        if (cacheCanvas != null && cacheBitmap != null) {
            // CLEAR wipes the cache to fully transparent pixels before the replay, so the view's
            // white background shows behind the strokes.
            cacheCanvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
            for (final Stroke stroke : strokes) {
                if (stroke == null) {
                    continue;
                }
                if (stroke.path != null && stroke.paint != null) {
                    cacheCanvas.drawPath(stroke.path, stroke.paint);
                }
            }
        }
    }

    /**
     * 撤销最后一笔
     */
    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            redraw();
            invalidate();
        }
    }

    /**
     * 清空签名
     */
    public void clear() {
        // This also drops the live path, so a stroke still under the finger disappears. Its later
        // MOVE and UP events are ignored because currentPath is null.
        strokes.clear();
        currentPath = null;
        currentPaint = null;
        if (cacheCanvas != null) {
            cacheCanvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }

    /**
     * 是否有签名
     */
    public boolean hasSignature() {
        // Only finished strokes count; a stroke still under the finger does not.
        return !strokes.isEmpty();
    }

    /**
     * 获取签名的Bitmap
     */
    public Bitmap getSignatureBitmap() {
        return renderBitmap(Color.WHITE);
    }

    /**
     * 获取带透明背景的签名Bitmap
     */
    public Bitmap getSignatureBitmapWithTransparentBg() {
        return renderBitmap(Color.TRANSPARENT);
    }

    public Bitmap renderBitmap(int backgroundColor) {
        // Returns null before layout, while the view has no size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        // Replays the stroke list onto a new bitmap instead of copying the cache, so the
        // background can differ from the one on screen.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);

        for (final Stroke stroke : strokes) {
            if (stroke == null) {
                continue;
            }
            if (stroke.path != null && stroke.paint != null) {
                canvas.drawPath(stroke.path, stroke.paint);
            }
        }

        return bitmap;
    }

    /**
     * 获取签名的笔画数量
     */
    public int getSignatureCount() {
        return strokes.size();
    }

    /**
     * 设置画笔颜色
     */
    public void setPenColor(int color) {
        this.penColor = color;
        // Only the template changes; the stroke in progress and the saved strokes keep their own
        // paints.
        paint.setColor(color);
    }

    /**
     * 设置画笔粗细
     */
    public void setPenWidth(float width) {
        this.penWidth = width;
        paint.setStrokeWidth(width);
    }

    public int getPenColor() {
        return penColor;
    }

    public float getPenWidth() {
        return penWidth;
    }

    /**
     * 内部类：表示一个笔画
     */
    private static class Stroke {
        /**
         * Snapshot of one finished stroke, kept for replay by redraw and renderBitmap.
         */
        Path path;
        Paint paint;
    }
}

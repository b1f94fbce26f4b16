/*
 * Builds a speech-bubble background: a rounded rectangle plus a triangular arrow on one side, both
 * held in one Path. Setters store the arrow's size, offset, curve and gravity. onBoundsChange
 * reads those values to place the arrow on the chosen edge, shrinks the rectangle by the arrow
 * height on that side, and rebuilds arrowPath. draw then fills that path with its own Paint over
 * whatever GradientDrawable draws. setPadding widens the padding on the arrow side by the arrow
 * height, and applyTo sets the gravity before attaching the drawable to a view.
 */
package com.ixvavik.aiczmj.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ixvavik.aiczmj.utils.MathHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 箭头气泡
 * 一个箭头对话框风格背景
 */
public class ArrowBubbleDrawable extends GradientDrawable {
    /**
     * These are the arrow sides handled by the switches in onBoundsChange and setPadding; any
     * other value falls into the bottom branch of both.
     */
    public static final int ARROW_TOP = 0x30;//48
    public static final int ARROW_BOTTOM = 0x50;//80
    public static final int ARROW_LEFT = 0x03;//3
    public static final int ARROW_RIGHT = 0x05;//5
    //箭头方位
    private int arrowGravity = ARROW_BOTTOM;
    //箭头宽
    private float arrowWidth;
    //箭头的高
    private float arrowHeight;
    //箭头的弧度（贝塞尔曲线效果）
    private float arrowCurve = dpToPx(2);
    //箭头距离对话框边距的偏移量
    private float arrowOffset;
    //画笔
    private Paint paint;
    //箭头path
    private Path arrowPath;
    //圆角
    private float cornerRadius;
    /**
     * This is the padding reported by getPadding, and it already includes the arrow height on the
     * arrow side. It stays null until setPadding is first called, and until then getPadding defers
     * to GradientDrawable.
     */
    private Rect paddingRect;
    /**
     * These hold the padding as last passed to setPadding, without the arrow height, so
     * setArrowGravity can recompute paddingRect for a new side.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    public ArrowBubbleDrawable(@Marker int arrowGravity, float arrowHeight) {
        super();
        this.arrowHeight = dpToPx(5);
        cornerRadius = dpToPx(8);
        // The arrow starts past the rounded corner: at density 2, cornerRadius is 16 px and the
        // offset is 20 + 16 = 36 px from the left or top edge.
        arrowOffset = ((dpToPx(10)) + cornerRadius);
        this.arrowGravity = arrowGravity;
        // The arrowHeight parameter replaces the 5 dp value assigned above.
        this.arrowHeight = arrowHeight;
        initPaint();

    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        // Red stays the fill for the whole bubble until setColor replaces it, since the arrow and
        // the rectangle share this paint.
        paint.setColor(Color.RED);
        arrowPath = new Path();
    }

    /**
     * Provides the current center of the arrow.
     */
    public float getArrowCenter() {
        // The cast to int drops the fraction: offset 36 and width 15 give 43.5, which is returned
        // as 43.0.
        return (int) (getArrowOffset() + getArrowWidth() / 2);
    }

    /**
     * @return 箭头弧度
     */
    public float getArrowCurve() {
        return arrowCurve;
    }

    /**
     * @return 箭头位置（是上下左右）
     */
    public @Marker
    int getArrowGravity() {
        return arrowGravity;
    }

    /**
     * 设置箭头偏移量
     * 它是距离对话框左（上）边的间距，根据箭头方向确定
     *
     * @param arrowOffset 偏移量
     */
    public void setArrowOffset(float arrowOffset) {
        this.arrowOffset = arrowOffset;
        invalidateSelf();
    }

    /**
     * Sets the arrow gravity.
     *
     * @param gravity Can be {@link #ARROW_LEFT}, {@link #ARROW_RIGHT},
     *                {@link #ARROW_TOP}, or {@link #ARROW_BOTTOM}.
     */
    public void setArrowGravity(@Marker int gravity) {
        arrowGravity = gravity;
        // Re-applies the stored raw padding so that the arrow height moves to the new side's
        // padding.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        invalidateSelf();
    }

    /**
     * @return The arrow width, or twice the arrow height if no width is set.
     */
    public float getArrowWidth() {
        // For example, height 10 with no width set gives 20.
        return (arrowWidth <= 0) ? 2 * getArrowHeight() : arrowWidth;
    }

    /**
     * The offset of the arrow from either the left or the top edge, depending on the current
     * arrow gravity.
     *
     * @return The arrow offset.
     */
    public float getArrowOffset() {
        return arrowOffset;
    }

    @Override
    public void draw(Canvas canvas) {
        // GradientDrawable draws its own shape first; the path filled on top covers both the
        // rectangle and the arrow in this class's paint color.
        super.draw(canvas);
        canvas.drawPath(arrowPath, paint);
    }

    @Override
    public boolean getPadding(Rect padding) {
        if (paddingRect != null) {
            padding.set(paddingRect);
            return true;
        } else {
            return super.getPadding(padding);
        }
    }

    public float getCornerSize() {
        return this.cornerRadius;
    }

    /**
     * 设置箭头弧度
     *
     * @param arrowCurve 弧度
     */
    public void setArrowCurve(float arrowCurve) {
        this.arrowCurve = arrowCurve;
        invalidateSelf();
    }

    /**
     * @return 箭头高度
     */
    public float getArrowHeight() {
        return arrowHeight;
    }

    /**
     * 设置箭头宽度
     *
     * @param arrowWidth 宽度
     */
    public void setArrowWidth(float arrowWidth) {
        this.arrowWidth = arrowWidth;
    }

    /**
     * 将气泡应用到View上
     *
     * @param view 要应用的View
     */
    public void applyTo(@Marker int gravity, View view) {
        // The drawable is attached on every call, whatever the gravity.
        boolean doSetBackground = view != null;
        setArrowGravity(gravity);
        // An ImageView that already shows an image gets this drawable as its image; any other
        // view, or an ImageView with no image, gets it as its background. A null view only changes
        // the gravity.
        if (doSetBackground && view != null) {
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                ((ImageView) view).setImageDrawable(this);
            } else {
                view.setBackground(this);
            }
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int width = bounds.width(),
                height = bounds.height();
        // arrowPath is rebuilt only in this method, so the setters store values that are read at
        // the next bounds change.
        float arrowWidth = getArrowWidth();

        float baseStartingPointX,
                baseEndingPointX,
                baseStartingPointY,
                baseEndingPointY,
                arrowCenterX,
                arrowCenterY, rectLeft, rectTop, rectWidth, rectHeight, arrowOffset = getArrowOffset();

        // Each branch sets the arrow base (two points on the rectangle's edge), the tip one
        // arrowHeight beyond it, and the rectangle that excludes the arrow strip. Bottom example:
        // bounds 0,0 to 200,100, arrowHeight 10, width 20 and offset 30 give a base from (30,90)
        // to (50,90), a tip at (40,100) and a rectangle from 0,0 to 200,90.
        switch (arrowGravity) {
            case ARROW_TOP:
                baseStartingPointX = bounds.left + arrowOffset;
                baseStartingPointY = bounds.top + arrowHeight;
                baseEndingPointX = baseStartingPointX + arrowWidth;
                baseEndingPointY = baseStartingPointY;
                arrowCenterX = baseStartingPointX + arrowWidth / 2;
                arrowCenterY = baseStartingPointY - arrowHeight;

                rectLeft = bounds.left;
                rectTop = bounds.top + arrowHeight;
                rectWidth = width;
                rectHeight = height - arrowHeight;
                break;
            case ARROW_BOTTOM:
            default:
                baseStartingPointX = bounds.left + arrowOffset;
                baseStartingPointY = bounds.top + height - arrowHeight;
                baseEndingPointX = baseStartingPointX + arrowWidth;
                baseEndingPointY = baseStartingPointY;
                arrowCenterX = baseStartingPointX + arrowWidth / 2;
                arrowCenterY = baseStartingPointY + arrowHeight;

                rectLeft = bounds.left;
                rectTop = bounds.top;
                rectWidth = width;
                rectHeight = height - arrowHeight;
                break;
            // For left and right arrows the offset is measured down from the top edge, and the
            // base runs vertically.
            case ARROW_LEFT:
                baseStartingPointX = bounds.left + arrowHeight;
                baseStartingPointY = bounds.top + arrowOffset;
                baseEndingPointX = baseStartingPointX;
                baseEndingPointY = baseStartingPointY + arrowWidth;
                arrowCenterX = baseStartingPointX - arrowHeight;
                arrowCenterY = baseStartingPointY + arrowWidth / 2;
                rectLeft = bounds.left + arrowHeight;
                rectTop = bounds.top;
                rectWidth = width - arrowHeight;
                rectHeight = height;
                break;
            case ARROW_RIGHT:
                baseStartingPointX = bounds.left + width - arrowHeight;
                baseStartingPointY = bounds.top + arrowOffset;
                baseEndingPointX = baseStartingPointX;
                baseEndingPointY = baseStartingPointY + arrowWidth;
                arrowCenterX = baseStartingPointX + arrowHeight;
                arrowCenterY = baseStartingPointY + arrowWidth / 2;

                rectLeft = bounds.left;
                rectTop = bounds.top;
                rectWidth = width - arrowHeight;
                rectHeight = height;
                break;
        }

        // Resetting first keeps the previous arrow and rectangle from piling up in the path.
        arrowPath.reset();
        buildArrowPath(arrowPath, arrowCurve, baseStartingPointX, baseStartingPointY, baseEndingPointX, baseEndingPointY, arrowCenterX, arrowCenterY);
        RectF rect = new RectF(rectLeft, rectTop, rectWidth + rectLeft, rectTop + rectHeight);
        // The rounded rectangle is added to the same path, so a single drawPath fills the whole
        // bubble.
        arrowPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    public void setColor(int color) {
        // Only the arrow paint changes; GradientDrawable's own color is left as it was. The null
        // check covers calls made before initPaint has created the paint.
        if (paint != null) {
            paint.setColor(color);
        }
        invalidateSelf();
    }

    @Override
    public void setCornerRadius(float radius) {
        // Only the stored radius changes, and it is used when onBoundsChange next adds the rounded
        // rectangle.
        cornerRadius = radius;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;

        if (paddingRect == null) {
            paddingRect = new Rect();
        }
        // Compound assignment truncates the float arrow height to int: gravity bottom, padding 8
        // on each side and arrowHeight 10.5 give 8, 8, 8, 18.
        switch (arrowGravity) {
            case ARROW_TOP:
                top += arrowHeight;
                break;
            case ARROW_BOTTOM:
            default:
                bottom += arrowHeight;
                break;
            case ARROW_LEFT:
                left += arrowHeight;
                break;
            case ARROW_RIGHT:
                right += arrowHeight;
        }
        paddingRect.set(left, top, right, bottom);
        invalidateSelf();
    }

    public void setUniformPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    /**
     * 设置箭头高度
     *
     * @param arrowHeight 箭头高度
     */
    public void setArrowHeight(float arrowHeight) {
        this.arrowHeight = arrowHeight;
        invalidateSelf();
    }

    //构造path
    private void buildArrowPath(Path path, float arrowCurve, float pointOneX, float pointOneY, float pointTwoX, float pointTwoY, float pointThreeX, float pointThreeY) {
        path.moveTo(pointOneX, pointOneY);
        path.lineTo(pointTwoX, pointTwoY);
        // This point lies arrowCurve away from the tip, computed by offsetPointBackward along the
        // base-end-to-tip direction. The path runs straight to it instead of to the tip.
        float[] pointTwoOffset = offsetPointBackward(arrowCurve, pointTwoX, pointTwoY, pointThreeX, pointThreeY);
        path.lineTo(pointTwoOffset[0], pointTwoOffset[1]);
        float[] pointThreeOffset = offsetPointForward(arrowCurve, pointThreeX, pointThreeY, pointOneX, pointOneY);
        // The curve uses the tip only as a control point and ends at a point offset from the tip
        // toward the base start, so the tip is drawn rounded rather than sharp. close then returns
        // to the base start.
        path.cubicTo(pointTwoOffset[0], pointTwoOffset[1], pointThreeX, pointThreeY, pointThreeOffset[0], pointThreeOffset[1]);
        path.close();
    }

    //根据角度计算坐标
    private float[] offsetPointForward(float offset, float pivotX, float pivotY, float pointX, float pointY) {
        // Returns the pivot plus the horizontal and vertical parts that MathHelper derives from
        // the pivot-to-point angle and the offset length.
        double degree = MathHelper.getDegree(pivotX, pivotY, pointX, pointY);
        float newPointX = (float) (pivotX + MathHelper.getRightSideFromDegree(degree, offset));
        float newPointY = (float) (pivotY + MathHelper.getLeftSideFromDegree(degree, offset));
        return new float[]{newPointX, newPointY};
    }

    //根据角度计算坐标
    private float[] offsetPointBackward(float offset, float pointX, float pointY, float pivotX, float pivotY) {
        double degree = MathHelper.getDegree(pointX, pointY, pivotX, pivotY);
        // Works like offsetPointForward but subtracts the parts from the pivot, with the angle
        // taken from the point toward the pivot.
        float newPointX = (float) (pivotX - MathHelper.getRightSideFromDegree(degree, offset));
        float newPointY = (float) (pivotY - MathHelper.getLeftSideFromDegree(degree, offset));
        return new float[]{newPointX, newPointY};
    }

    private static int dpToPx(float dp) {
        // Uses the system display density rather than an app Context, and rounds to the nearest
        // pixel: 2 dp at density 2.75 gives 5.5 + 0.5, which is 6 px.
        return (int) ((dp * Resources.getSystem().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * 标识箭头方向
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Marker {
    }
}

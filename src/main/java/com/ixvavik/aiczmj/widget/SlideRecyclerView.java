/*
 * Lets list rows slide left to uncover a menu. On ACTION_DOWN, interception picks the row under
 * the finger, closes any other open row and reads the menu width from the row's second child; a
 * clearly horizontal MOVE then sets isSliding and claims the gesture. onTouchEvent scrolls that
 * row with the finger and, on release, animates it open or shut through the Scroller, whose steps
 * computeScroll applies to the row. A row slides only if it is a ViewGroup with exactly two
 * children, and the list needs a LinearLayoutManager.
 */
package com.ixvavik.aiczmj.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 支持侧滑菜单的 RecyclerView
 */
public class SlideRecyclerView extends RecyclerView {

    private static final String TAG = "SlideRecyclerView";

    private static final int NO_POSITION = -1;
    private static final int INVALID_POSITION = -1;
    /**
     * Fling threshold in pixels per second, matching the units that computeCurrentVelocity(1000)
     * produces.
     */
    private static final int SWIPE_VELOCITY = 600;

    private int touchSlop;
    /**
     * Furthest the touched row may scroll, equal to the width of its second child; -1 means the
     * row cannot slide.
     */
    private int openMaxOffset;
    /**
     * Adapter position of the touched row, or NO_POSITION. It is reset to NO_POSITION when a slide
     * ends.
     */
    private int openItemPosition;
    private float downX;
    private float downY;
    /**
     * Finger x at the previous MOVE, used to turn movement into step-by-step scroll offsets.
     */
    private float lastX;

    // 是否正在侧滑
    private boolean isSliding;
    /**
     * Row being slid, or the row last slid. It is kept after the gesture so that a later touch on
     * another row can close it.
     */
    private ViewGroup openItemView;
    private VelocityTracker velocityTracker;
    /**
     * Reused across hit tests so no Rect is allocated per touch.
     */
    private Rect itemRect;
    private Scroller scroller;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * 添加用户滑动操作
     *
     * @param event 滑动事件
     */
    private void trackMovement(MotionEvent event) {
        if (velocityTracker == null) {
            // The tracker is created lazily and released on UP or when a slide ends, so each
            // gesture starts with fresh samples.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * 回收Velocity事件
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Moves the row, not the list, to the animated position. Invalidating requests another
            // frame, so the animation keeps running until the scroller finishes.
            openItemView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * close now open item layout
     */
    public void closeOpenItem() {
        // offset != 0, close
        if (openItemView != null && openItemView.getScrollX() != 0) {
            // Snaps the row back without animation.
            openItemView.scrollTo(0, 0);
        }
    }

    /**
     * find the adapter position of the child under the pointer
     *
     * @param xx x
     * @param yy y
     * @return the position of the child under the pointer, or NO_POSITION
     */
    public int findChildPosition(final int xx, final int yy) {
        // 找到手点中的View
        final int firstVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        Rect rect = itemRect;
        if (itemRect == null) {
            rect = itemRect = new Rect();
        }
        // Walks from the last child down, so the child drawn on top wins where hit rectangles
        // overlap.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View childAt = getChildAt(i);
            if (childAt.getVisibility() == View.VISIBLE) {
                // The hit rect is in this list's coordinates, the same space as the touch point.
                childAt.getHitRect(rect);
                if (rect.contains(xx, yy)) {
                    // Child index i is taken to be i rows after the first visible position.
                    return firstVisiblePosition + i;
                }
            }
        }
        return NO_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        trackMovement(ev);

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running open or close animation at its current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = lastX = x;
                downY = y;
                openItemPosition = findChildPosition(x, y);

                if (openItemPosition != NO_POSITION) {
                    final ViewGroup tmpOpenItemView = openItemView;
                    // Converts the adapter position back to a child index. The cast requires the
                    // row to be a ViewGroup.
                    openItemView = (ViewGroup) getChildAt(openItemPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
                    // 点中其他条目时关闭之前打开的条目
                    if (tmpOpenItemView != null && openItemView != tmpOpenItemView) {
                        if (tmpOpenItemView.getScrollX() != 0) {
                            tmpOpenItemView.scrollTo(0, 0);
                        }
                    }
                    // The row may scroll as far as the width of its second child.
                    if (openItemView.getChildCount() == 2) {
                        openMaxOffset = openItemView.getChildAt(1).getWidth();
                    } else {
                        openMaxOffset = -1;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE: {
                // Velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                final float velocityX = velocityTracker.getXVelocity();
                final float velocityY = velocityTracker.getYVelocity();

                boolean shouldInterceptEvent = false;
                // Either test is enough to intercept. One is a fling faster than 600 px/s that is
                // more horizontal than vertical; the other is a drag of at least touchSlop
                // horizontally that is longer horizontally than vertically. For example, a drag of
                // 20 px right and 30 px down never passes the distance test.
                if (Math.abs(velocityX) > SWIPE_VELOCITY && Math.abs(velocityX) > Math.abs(velocityY)) {
                    // 快速左右滑动
                    shouldInterceptEvent = true;
                } else if (Math.abs(x - downX) >= touchSlop && Math.abs(x - downX) > Math.abs(y - downY)) {
                    // 先水平滑
                    shouldInterceptEvent = true;
                }
                if (shouldInterceptEvent) {
                    isSliding = true;
                    return true;
                }
            }
            break;

            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;

            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an active slide on a known row, any open row is shut and the event goes to
        // normal list scrolling.
        if (!isSliding || openItemPosition == NO_POSITION) {
            closeOpenItem();
            recycleVelocityTracker();
            return super.onTouchEvent(event);
        }

        final float x = event.getX();
        trackMovement(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if (openMaxOffset == -1) {
                    break;
                }
                // A finger moving left gives a positive offset, which scrolls the row content left
                // and uncovers the menu.
                float offset = lastX - x;
                // A step that would leave the range (0, openMaxOffset] is dropped, not clamped.
                // With openMaxOffset 200 and scrollX 150, an offset of 60 is ignored, while 40
                // brings the row to 190.
                if (openItemView.getScrollX() + offset <= openMaxOffset && openItemView.getScrollX() + offset > 0) {
                    openItemView.scrollBy((int) offset, 0);
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (openMaxOffset != -1) {
                    final int scrollX = openItemView.getScrollX();
                    velocityTracker.computeCurrentVelocity(1000);
                    // A leftward fling opens the row fully and a rightward fling closes it.
                    // Otherwise the row goes to the nearer end, with a tie opening it. The
                    // duration in ms equals the distance in pixels: with openMaxOffset 200 and
                    // scrollX 120, 120 >= 100, so the row scrolls 80 px over 80 ms.
                    if (velocityTracker.getXVelocity() < -SWIPE_VELOCITY) {
                        scroller.startScroll(scrollX, 0, openMaxOffset - scrollX, 0, Math.abs(openMaxOffset - scrollX));
                    } else if (velocityTracker.getXVelocity() >= SWIPE_VELOCITY) {
                        scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                    } else if (scrollX >= openMaxOffset / 2) {
                        scroller.startScroll(scrollX, 0, openMaxOffset - scrollX, 0, Math.abs(openMaxOffset - scrollX));
                    } else {
                        scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                    }
                    invalidate();
                }
                // Clears the gesture state so the next touch starts over from ACTION_DOWN.
                openMaxOffset = -1;
                isSliding = false;
                openItemPosition = NO_POSITION;
                recycleVelocityTracker();
                break;
            }
            default:
                break;
        }
        return true;
    }

}

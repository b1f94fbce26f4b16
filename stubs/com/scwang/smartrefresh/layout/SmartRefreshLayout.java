// Stand-in for SmartRefreshLayout 1.x: pull down to refresh, pull up to load more, with a status header and footer.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.LliL.LiliIlll;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements LiliIlll {
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private int state = IDLE;

    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private RefreshInternal header;
    private RefreshInternal footer;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    /** Starts a refresh as if pulled: the listener is called on the next main-loop turn. */
    public boolean autoRefresh() {
        if (state != IDLE) {
            return false;
        }
        state = REFRESHING;
        showStatus(true, "正在刷新...");
        post(() -> {
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        });
        return true;
    }

    /**
     * The success flag is ignored in this stub and the header simply hides. In SmartRefreshLayout,
     * a false flag makes the classic header show a refresh-failed message before it closes.
     */
    public void finishRefresh(boolean success) {
        if (state == REFRESHING) {
            state = IDLE;
        }
        showStatus(true, null);
    }

    public void finishRefreshWithNoMoreData() {
        finishRefresh(true);
        setNoMoreData(true);
    }

    public void finishLoadMore() {
        finishLoadMore(true);
    }

    /**
     * The success flag is ignored in this stub and the footer only hides or shows the no-more-data
     * text. In SmartRefreshLayout, a false flag makes the classic footer show a load-failed
     * message.
     */
    public void finishLoadMore(boolean success) {
        if (state == LOADING) {
            state = IDLE;
        }
        showStatus(false, noMoreData ? "没有更多数据了" : null);
    }

    public void finishLoadMoreWithNoMoreData() {
        setNoMoreData(true);
        finishLoadMore(true);
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (state != LOADING) {
            showStatus(false, noMoreData ? "没有更多数据了" : null);
        }
    }

    public void resetNoMoreData() {
        setNoMoreData(false);
    }

    // The 1.x API under the obfuscated names the code calls.

    /** setOnRefreshListener */
    public void 丨1i丨11(OnRefreshListener listener) {
        setOnRefreshListener(listener);
    }

    /** setOnLoadMoreListener */
    public void lliI(OnLoadMoreListener listener) {
        setOnLoadMoreListener(listener);
    }

    /** autoRefresh */
    public boolean 丨lI丨LI丨1() {
        return autoRefresh();
    }

    /** finishRefresh(success) */
    public void ILiLIlii(boolean success) {
        finishRefresh(success);
    }

    /** finishRefreshWithNoMoreData */
    public void lllLL() {
        finishRefreshWithNoMoreData();
    }

    /** finishLoadMore(success) */
    public void I丨IL11(boolean success) {
        finishLoadMore(success);
    }

    /** finishLoadMore */
    public void iLIiIllli() {
        finishLoadMore();
    }

    /** finishLoadMoreWithNoMoreData */
    public void iIII1() {
        finishLoadMoreWithNoMoreData();
    }

    /** setNoMoreData */
    public void iiLl丨11LI(boolean noMoreData) {
        setNoMoreData(noMoreData);
    }

    /** resetNoMoreData */
    public void IL丨L() {
        resetNoMoreData();
    }

    /** setEnableAutoLoadMore */
    public void lII(boolean enabled) {
        setEnableAutoLoadMore(enabled);
    }

    /** setEnableLoadMore */
    public void IiIll丨Li(boolean enabled) {
        setEnableLoadMore(enabled);
    }

    private void startLoadMore() {
        state = LOADING;
        showStatus(false, "正在加载...");
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void startRefresh() {
        state = REFRESHING;
        showStatus(true, "正在刷新...");
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    // Header and footer come from the default creators (classic ones without), laid over the content.
    private void showStatus(boolean top, String text) {
        if (top && header == null || !top && footer == null) {
            if (text == null) {
                return;
            }
            RefreshInternal view = top
                    ? (headerCreator != null ? headerCreator.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext()))
                    : (footerCreator != null ? footerCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext()));
            addView(view.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    top ? Gravity.TOP : Gravity.BOTTOM));
            if (top) header = view; else footer = view;
        }
        (top ? header : footer).showStatus(text);
    }

    // With auto load-more on, scrolling a list that fills the screen to its end loads more.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = content();
        if (content != null && Build.VERSION.SDK_INT >= 23) {
            content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (enableAutoLoadMore && enableLoadMore && !noMoreData && state == IDLE
                        && !v.canScrollVertically(1) && v.canScrollVertically(-1)) {
                    startLoadMore();
                }
            });
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (state == IDLE && Math.abs(dy) > touchSlop) {
                    View content = content();
                    if (dy > 0 && (content == null || !content.canScrollVertically(-1))) {
                        dragging = true;
                    } else if (dy < 0 && enableLoadMore && !noMoreData
                            && (content == null || !content.canScrollVertically(1))) {
                        dragging = true;
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (content != null) content.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (content != null) content.setTranslationY(0);
                // A pull of three touch slops counts; a shorter one springs back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > touchSlop * 3) {
                    if (dy > 0) startRefresh(); else startLoadMore();
                }
                return true;
            default:
                return true;
        }
    }
}

/*
 * A fluent wrapper around Dialog that inflates a given layout at construction time and lets
 * callers chain window settings: size, transparent background, animation, gravity, offset and
 * cancelability. The constructor inflates the layout, sets it as the content and passes the
 * inflated view to the optional listener. It then applies a transparent background and
 * WRAP_CONTENT on both axes. Every setter returns the same instance and does nothing to the window
 * when getWindow() is null. The chosen gravity is kept in a field and applied again in show().
 */
package com.ixvavik.aiczmj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.utils.DisplayUtil;

public class ConfigurableDialog extends Dialog {
    // 对外暴露的尺寸选项
    public enum LayoutSize {
        MATCH_PARENT,    // 对应 MATCH_PARENT（-1）
        WRAP_CONTENT,    // 对应 WRAP_CONTENT（-2）
        CUSTOM           // 自定义尺寸
    }

    // 内容加载监听器（用于找View）
    public interface ContentInflatedListener {
        void onContentInflated(@NonNull View contentView, @NonNull ConfigurableDialog dialog);
    }

    /**
     * Last gravity requested through the align methods or setGravity; show() applies it again
     * after the window is shown, and it starts as CENTER.
     */
    private int gravity = Gravity.CENTER;
    /**
     * Called once, from inflateContent during construction; dismiss clears it.
     */
    private ContentInflatedListener listener;
    private View contentView;

    // 构造函数
    public ConfigurableDialog(@NonNull Context context, @LayoutRes int layoutRes,
                              ContentInflatedListener listener) {
        super(context, R.style.DialogStyle);
        this.listener = listener;
        // Inflation and the listener call come before the default window setup below. Any
        // setLayout or background change a listener makes on the window is therefore replaced by
        // the transparent WRAP_CONTENT defaults. Chain the setters after construction instead.
        inflateContent(layoutRes);
        // 初始化默认窗口属性
        Window window = getWindow();
        if (window != null) {
            // 默认：透明背景+自适应尺寸
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT, // 宽度默认WRAP_CONTENT
                    ViewGroup.LayoutParams.WRAP_CONTENT  // 高度默认WRAP_CONTENT
            );
        }
    }

    // 加载内容布局并通知监听
    private void inflateContent(@LayoutRes int layoutRes) {
        // With a null parent, the root's layout_width and layout_height are not applied, so the
        // dialog's size comes from the window setLayout calls in this class.
        contentView = getLayoutInflater().inflate(layoutRes, null);
        setContentView(contentView);
        // The listener is optional; a null listener just skips the callback.
        if (listener != null && contentView != null) {
            listener.onContentInflated(contentView, this);
        }
    }

    /**
     * 宽度设为屏幕宽度减去左右边距，高度WRAP_CONTENT
     */
    public ConfigurableDialog setWidthWithMargin() {
        Window window = getWindow();
        if (window == null) return this;

        // 两边各预留35dp，总共70dp
        int marginPx = DisplayUtil.dp2px(35f * 2);

        // 获取屏幕的实际宽度（像素）
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        // getMetrics fills widthPixels in pixels, so the subtraction below mixes no units.
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // 总宽度 = 屏幕宽度 - 左右边距
        int totalWidth = metrics.widthPixels - marginPx;

        window.setLayout(
                totalWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        return this;
    }

    /**
     * 设置透明背景并设置宽高
     */
    public ConfigurableDialog setTransparentSize(int width , int height) {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // width and height may be pixel values or the LayoutParams constants MATCH_PARENT (-1)
            // and WRAP_CONTENT (-2).
            window.setLayout(width , height);
        }
        return this;
    }

    /**
     * 设置宽高
     * @param width 目标宽度（具体值、MATCH_PARENT或WRAP_CONTENT）
     * @param height 目标高度（具体值、MATCH_PARENT或WRAP_CONTENT）
     */
    public ConfigurableDialog setSize(int width , int height) {
        Window window = getWindow();
        if (window != null) {
            // Unlike setTransparentSize, this leaves the window background as it is.
            window.setLayout(
                    width,
                    height
            );
        }
        return this;
    }

    public ConfigurableDialog setWidthMatchHeightWrap() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT, // 宽度MATCH_PARENT
                    ViewGroup.LayoutParams.WRAP_CONTENT  // 高度WRAP_CONTENT
            );
        }
        return this;
    }

    public ConfigurableDialog setWrapWidthMatchHeight() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT, // 宽度WRAP_CONTENT
                    ViewGroup.LayoutParams.MATCH_PARENT  // 高度MATCH_PARENT
            );
        }
        return this;
    }

    public ConfigurableDialog setFullScreen() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT, // 宽度MATCH_PARENT
                    ViewGroup.LayoutParams.MATCH_PARENT  // 高度MATCH_PARENT
            );
        }
        return this;
    }

    /**
     * 设置对话框弹出/关闭动画
     * @param animRes 动画样式资源ID
     */
    public ConfigurableDialog setWindowAnimation(@StyleRes int animRes) {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(animRes);
        }
        return this;
    }

    // 顶部对齐
    public ConfigurableDialog alignTopStart() {
        gravity = Gravity.TOP | Gravity.START;
        // Each align method writes the field, then setGravity writes it again and applies it to
        // the window, so the value survives until show().
        return setGravity(gravity);
    }

    // 顶部对齐
    public ConfigurableDialog alignTopCenter() {
        gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        return setGravity(gravity);
    }

    // 顶部对齐
    public ConfigurableDialog alignTopEnd() {
        gravity = Gravity.TOP | Gravity.END;
        return setGravity(gravity);
    }

    // 底部对齐
    public ConfigurableDialog alignBottomStart() {
        gravity = Gravity.BOTTOM | Gravity.START;
        return setGravity(gravity);
    }

    // 底部对齐
    public ConfigurableDialog alignBottomCenter() {
        gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        return setGravity(gravity);
    }

    // 底部对齐
    public ConfigurableDialog alignBottomEnd() {
        gravity = Gravity.BOTTOM | Gravity.END;
        return setGravity(gravity);
    }

    // 居中对齐
    public ConfigurableDialog alignCenter() {
        gravity = Gravity.CENTER;
        return setGravity(gravity);
    }

    // 居中对齐
    public ConfigurableDialog alignStartCenter() {
        gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        return setGravity(gravity);
    }

    // 居中对齐
    public ConfigurableDialog alignEndCenter() {
        gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        return setGravity(gravity);
    }

    /**
     * 设置弹窗相对于父布局的对齐方式
     * @param gravity 对齐方式（可组合使用Gravity常量）
     */
    public ConfigurableDialog setGravity(int gravity) {
        // Kept in the field because show() applies it again after super.show().
        this.gravity = gravity;
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
        return this;
    }

    public ConfigurableDialog setCancelableFlag(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // 对齐方式
            window.setGravity(gravity);
        }
    }

    @Override
    public void dismiss() {
        // Drops the listener reference before the normal dismissal.
        listener = null;
        super.dismiss();
    }

    public View getContentView(){
        return contentView;
    }

    /**
     * 设置弹窗坐标偏移
     * @param x 横向坐标（像素）
     * @param y 纵向坐标（像素）
     */
    public ConfigurableDialog setPosition(int x, int y) {
        Window window = getWindow();
        if (window != null) {
            // The window's x and y are offsets measured from the position its gravity gives, so
            // the same values move the dialog differently under CENTER and under TOP | START.
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = x;
            params.y = y;
            window.setAttributes(params);
        }
        return this;
    }
}

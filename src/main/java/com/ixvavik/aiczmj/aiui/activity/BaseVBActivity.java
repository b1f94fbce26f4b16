/*
 * ViewBinding counterpart of BaseActivity. onCreate builds the VB binding from this activity and
 * its layout inflater through the com.dylanc.viewbinding call, and sets its root as the content
 * view. It then makes the status bar transparent, sets system UI flags, locks portrait when
 * isStatusBarEnabled is true, and runs initView, readTitleFromView and initBackButton in that
 * order. Density adaptation skips the agree_permission check. applyOverrideConfiguration keeps
 * only the uiMode of an override. The activity is its own MessageDialog2 listener, so subclasses
 * handle dialog callbacks by overriding onBackClick and onDialogCancel.
 */
package com.ixvavik.aiczmj.aiui.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.ui.dialog.MessageDialog2;
import com.ixvavik.aiczmj.contract.ChatApi;
import com.ixvavik.aiczmj.contract.DataProvider;
import com.ixvavik.aiczmj.contract.LoadingView;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.aiczmj.utils.Utils;

import logging.core.util.AppLogger;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;

public abstract class BaseVBActivity<VB extends ViewBinding> extends AppCompatActivity
    implements ChatApi, DataProvider, LoadingView, MessageDialog2.DialogListener {

    /**
     * Created on the first showDialog with this activity as its listener, then reused.
     */
    protected MessageDialog2 messageDialog;
    protected String title = "";
    public String pageTitle;
    /**
     * Null if building the binding failed, and null again after onDestroy.
     */
    protected VB binding;
    /**
     * Controls the focus check in dispatchTouchEvent; it is on by default.
     */
    private boolean touchTrackingEnabled = true;

    protected abstract void initView();

    protected boolean isStatusBarEnabled() {
        return true;
    }

    protected void setupImmersionBar(
        View titleBarView, boolean statusBarDarkFont, boolean fitsSystemWindows) {
        com.gyf.immersionbar.ImmersionBar
            .with(this)
            .titleBar(titleBarView)
            .statusBarDarkFont(statusBarDarkFont)
            .navigationBarDarkIcon(statusBarDarkFont)
            .fitsSystemWindows(fitsSystemWindows)
            .keyboardMode(16)
            .init();
    }

    protected void applyImmersionBar(
        View statusBarView, boolean statusBarDarkFont, boolean fitsSystemWindows) {
        com.gyf.immersionbar.ImmersionBar
            .with(this)
            .statusBarView(statusBarView)
            .statusBarDarkFont(statusBarDarkFont)
            .navigationBarDarkIcon(statusBarDarkFont)
            .fitsSystemWindows(fitsSystemWindows)
            .keyboardMode(16)
            .init();
    }

    protected void setStatusBarTo(View statusBarView) {
        // Unlike BaseActivity's version, this passes false for the dark-font flag.
        applyImmersionBar(statusBarView, false, false);
    }

    protected void initStatusBarFor(View statusBarView) {
        setupImmersionBar(statusBarView, true, false);
    }

    @Override // androidx.appcompat.app.AppCompatActivity, androidx.activity.ComponentActivity,
    // androidx.core.app.ComponentActivity
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure is only logged, so binding stays null, no content view is set, and init still
        // runs.
        try {
            VB viewBinding = com.dylanc.viewbinding.ilL1lLlu4e28_2.丨lLlLI(this, getLayoutInflater());
            this.binding = viewBinding;
            setContentView(viewBinding.getRoot());
        } catch (Exception e) {
            AppLogger.logError(e.getMessage());
        }
        Utils.setStatusBarFullTransparent(this);
        if (Build.VERSION.SDK_INT >= 23) {
            // Light status bar icons with the layout drawn behind the status bar
            getWindow().getDecorView().setSystemUiVisibility(9216);
        }
        // This hook decides the portrait lock here; when it returns true, the orientation is fixed
        // to portrait.
        if (isStatusBarEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        init();
    }

    private void init() {
        initView();
        readTitleFromView();
        initBackButton();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The value 2 is Configuration.ORIENTATION_LANDSCAPE, so only landscape changes rerun the
        // density conversion.
        if (newConfig.orientation == 2) {
            AutoSize.autoConvertDensity(this, 414.0f, true);
        }
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views after destroy; getBinding returns null from then on.
        this.binding = null;
    }

    @Override // android.view.ContextThemeWrapper
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Every field except uiMode is replaced with the base context's configuration. For
        // example, an override with a night uiMode and a larger fontScale ends up with the night
        // uiMode and the base fontScale.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public Resources getResources() {
        // Unlike BaseActivity, this skips the agree_permission check, so density is adapted on
        // every main-thread call once AutoSize is initialised.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()
            && AutoSize.checkInit()) {
            AutoSizeCompat.autoConvertDensity(super.getResources(), 414.0f, true);
        }
        return super.getResources();
    }

    /**
     * Lets a subclass turn off the touch-down focus check in dispatchTouchEvent.
     */
    protected void setTouchTracking(boolean isEnabled) {
        this.touchTrackingEnabled = isEnabled;
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The value 0 is MotionEvent.ACTION_DOWN. With tracking off, events reach super without
        // the check.
        if (this.touchTrackingEnabled && ev.getAction() == 0) {
            View v = getCurrentFocus();
            shouldHideKeyboard(v, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Sends the user to the splash screen when CommonManager has no data after restore, or
        // when the check throws.
        super.onRestoreInstanceState(savedInstanceState);
        try {
            if (com.mingyang.common.CommonManager.getInstance().getData() == null) {
                BaseApplication.getInstance().exitToSplash();
            }
        } catch (Exception e) {
            BaseApplication.getInstance().exitToSplash();
        }
    }

    public boolean isActivityDestroyed() {
        return isFinishing() || isDestroyed();
    }

    protected void initStatusBar() {
        setupImmersionBar(null, true, false);
    }

    protected void initBackButton() {
        View backView = findViewById(R.id.m_back_iv);
        if (backView != null) {
            backView.setOnClickListener(view -> onBackViewClicked(view));
        }
    }

    private void onBackViewClicked(View view) {
        finish();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The base handlers are empty; BaseVBFfmpegActivity overrides onBackClick.
     */
    @Override
    public void onBackClick() {}

    @Override
    public void onDialogCancel() {}

    /**
     * Creates the dialog once, with the first message and this activity as its listener. The
     * message is reset on each call, so a reused dialog shows the new text.
     */
    public void showDialog(String msg) {
        runOnUiThread(
            new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    if (BaseVBActivity.this.messageDialog == null) {
                        BaseVBActivity.this.messageDialog =
                            new MessageDialog2(
                                BaseVBActivity.this, msg, BaseVBActivity.this);
                    }
                    BaseVBActivity.this.messageDialog.setMessage(msg);
                    BaseVBActivity.this.messageDialog.showDialog();
                }
            });
    }

    public void dismissDialog() {
        // Before the first showDialog there is no dialog, so nothing is posted.
        if (this.messageDialog != null) {
            runOnUiThread(
                new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        BaseVBActivity.this.messageDialog.hideDialog();
                    }
                });
        }
    }

    /**
     * Returns null before onCreate, after a failed build, or after onDestroy.
     */
    public VB getBinding() {
        return this.binding;
    }

    protected void setTitleText(String titleText) {
        this.title = titleText;
        super.setTitle(titleText);
    }

    /**
     * Besides setting the text, this makes the header a single line with an endless marquee (-1
     * repeats). It is focusable and selected because a marquee only scrolls while its view is
     * selected.
     */
    protected void setTitleView(String titleText) {
        this.title = titleText;
        TextView headerTitleView = findViewById(R.id.m_title_tv);
        if (headerTitleView != null) {
            headerTitleView.setText(titleText);
            headerTitleView.setSingleLine(true);
            headerTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            headerTitleView.setMarqueeRepeatLimit(-1);
            headerTitleView.setFocusable(true);
            headerTitleView.setFocusableInTouchMode(true);
            headerTitleView.setSelected(true);
        }
        super.setTitle(titleText);
    }

    /**
     * If the header view is missing or its text is empty, the title stays as it was.
     */
    private void readTitleFromView() {
        TextView headerTitleView = findViewById(R.id.m_title_tv);
        String viewTitle = headerTitleView != null ? headerTitleView.getText().toString() : "";
        if (!StringUtil.isEmpty(viewTitle)) {
            setTitleText(viewTitle);
        }
    }
}

/*
 * Base class for activities built from a layout resource id. onCreate sets the layout, binds views
 * with ButterKnife, sets up the status bar through ImmersionBar, and then calls initView,
 * readTitleFromView and initBackButton in that order. Because initView runs before the header is
 * read, any text a subclass puts in m_title_tv becomes the title. The class also scales screen
 * density to a 414-wide design, checks whether to hide the keyboard on each touch-down, and
 * returns to the splash screen when restored without common data. showDialog, updateMessage and
 * dismissDialog all share one lazily created MessageDialog2.
 */
package com.ixvavik.aiczmj.aiui.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.BaseApplication;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.ui.dialog.MessageDialog2;
import com.ixvavik.aiczmj.contract.ChatApi;
import com.ixvavik.aiczmj.contract.DataProvider;
import com.ixvavik.aiczmj.contract.LoadingView;
import com.ixvavik.aiczmj.utils.SPUtils;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.mingyang.common.CommonManager;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;

public abstract class BaseActivity
    extends AppCompatActivity
    implements ChatApi, DataProvider, LoadingView {

    /**
     * Set only when onCreate gets past the phoenix check, which is why onDestroy tests it for
     * null.
     */
    private Unbinder unbinder = null;
    /**
     * Stays null until the first showDialog, so updateMessage and dismissDialog do nothing before
     * that call.
     */
    protected MessageDialog2 messageDialog;
    /**
     * Holds the last text passed to setTitleText or setTitleView, and starts empty.
     */
    protected String title = "";

    /**
     * Called once in onCreate before the views are bound.
     */
    protected abstract int getLayoutId();

    /**
     * Runs after the layout is set and the views are bound, but before the header title is read.
     */
    protected abstract void initView();

    /**
     * Finishes the activity first, then reports the click to the Gravity auto-track helper.
     */
    private void onBackViewClicked(View view) {
        finish();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the ProcessPhoenix restart process the activity returns here with no layout, no
        // binding and no init.
        if (com.jakewharton.processphoenix.ProcessPhoenix.isPhoenixProcess(this)) {
            return;
        }
        setContentView(getLayoutId());
        // Must come after setContentView so ButterKnife can find the views in the inflated layout.
        unbinder = ButterKnife.bind(this);
        initStatusBar();
        init();
    }

    protected void initStatusBar() {
        // By default there is no title bar view, status bar text and navigation icons are dark,
        // and the layout does not fit system windows.
        setupImmersionBar(null, true, false);
    }

    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * Passes the view to titleBar, and statusBarDarkFont also sets the navigation bar icons.
     */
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

    protected void initStatusBarFor(View statusBarView) {
        setupImmersionBar(statusBarView, true, false);
    }

    /**
     * Same as setupImmersionBar, except the view goes to statusBarView rather than titleBar.
     */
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
        applyImmersionBar(statusBarView, true, false);
    }

    private void init() {
        initView();
        readTitleFromView();
        initBackButton();
    }

    /**
     * If the header view is missing or its text is empty, the title stays as it was.
     */
    private void readTitleFromView() {
        TextView headerTitleView = findViewById(R.id.m_title_tv);
        String viewTitle = headerTitleView != null ? headerTitleView.getText().toString() : "";

        if (!StringUtil.isEmpty(viewTitle)) {
            this.setTitleText(viewTitle);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape is handled here; getResources adapts density on other calls.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AutoSize.autoConvertDensity(this, 414, true);
        }
    }

    @Override
    public Resources getResources() {
        // Read on every getResources call; it is false until the flag is stored.
        boolean isAgree = (boolean) SPUtils.get("agree_permission", false);
        // Adapt density to a 414 wide design only on the main thread once permissions are agreed
        if (AutoSize.checkInit()
            && android.os.Looper.getMainLooper().getThread() == Thread.currentThread()
            && isAgree) {
            AutoSizeCompat.autoConvertDensity(super.getResources(), 414, true);
        }
        return super.getResources();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so each gesture gets at most one keyboard check; every
        // event is still passed on to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, event)) {
                hideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After the process is recreated, missing CommonManager data sends the user to the splash
        // screen. Any exception during the check does the same.
        try {
            if (CommonManager.getInstance().getData() == null) {
                BaseApplication.getInstance().exitToSplash();
            }
        } catch (Exception e) {
            BaseApplication.getInstance().exitToSplash();
        }
    }

    protected void initBackButton() {
        View backView = findViewById(R.id.m_back_iv);
        if (backView != null) {
            // Activities without m_back_iv get no back handler.
            backView.setOnClickListener(view -> onBackViewClicked(view));
        }
    }

    /**
     * Skipped if the activity is finishing when the runnable runs. The dialog is built once with
     * the first message and a listener that does nothing. setMessage then runs on every call, so a
     * reused dialog shows the new text.
     */
    public void showDialog(String msg) {
        runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        if (messageDialog == null) {
                            messageDialog =
                                new MessageDialog2(
                                    BaseActivity.this,
                                    msg,
                                    new MessageDialog2.DialogListener() {
                                        @Override
                                        public void onBackClick() {}

                                        @Override
                                        public void onDialogCancel() {}
                                    });
                        }
                        messageDialog.setMessage(msg);
                        messageDialog.showDialog();
                    }
                }
            });
    }

    public void updateMessage(String message) {
        // The finishing check happens when the task is posted, not when it runs.
        if (messageDialog != null && !isFinishing()) {
            runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        messageDialog.setMessage(message);
                    }
                });
        }
    }

    public boolean isActivityDestroyed() {
        return isFinishing() || isDestroyed();
    }

    public void dismissDialog() {
        if (messageDialog != null && !isFinishing()) {
            runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        messageDialog.hideDialog();
                    }
                });
        }
    }

    /**
     * Sets the field and the window title but leaves the header TextView unchanged. setTitleView
     * also writes the header.
     */
    protected void setTitleText(String titleText) {
        title = titleText;
        super.setTitle(titleText);
    }

    protected void setTitleView(String titleText) {
        title = titleText;
        TextView headerTitleView = findViewById(R.id.m_title_tv);
        if (headerTitleView != null) {
            headerTitleView.setText(titleText);
        }
        super.setTitle(titleText);
    }
}

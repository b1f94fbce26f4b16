/*
 * Base fragment that adds a one-shot lazy-load hook, reports visibility and lifecycle changes to
 * FragmentTrackHelper, configures the status and navigation bars through ImmersionBar, and owns
 * one reusable MessageDialog2 loading dialog. onLazyLoad fires from loadIfVisible once
 * onViewCreated has set viewReady, either right there or later when setUserVisibleHint(true) or
 * onHiddenChanged(false) arrives. The destroyed flag set in onDestroy gates hideLoadingDialog and
 * feeds isGone, and the fragment is also the dialog's listener.
 */
package com.ixvavik.aiczmj.aiui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.gravity.android.aop.FragmentTrackHelper;

import com.ixvavik.aiczmj.ui.dialog.MessageDialog2;
import com.ixvavik.aiczmj.listener.ChargeListener;
import com.ixvavik.aiczmj.listener.ChatApi;
import com.ixvavik.aiczmj.listener.DataProvider;
import com.gyf.immersionbar.ImmersionBar;

public class BaseFragment extends Fragment implements ChatApi, ChargeListener, DataProvider, MessageDialog2.DialogListener {

    protected boolean viewReady = false;
    protected boolean lazyLoaded = false;


    /*************************************** 懒加载 *************************************************/
    protected void loadIfVisible() {
        // onLazyLoad runs at most once per instance, because lazyLoaded is set after the call and
        // never reset here. viewReady is set once the view has been created.
        if (viewReady && getUserVisibleHint() && !lazyLoaded) {
            // getUserVisibleHint() defaults to true on a Fragment, so unless a pager sets it to
            // false, the call from onViewCreated alone gets here.
            onLazyLoad();
            lazyLoaded = true;
        }
    }

    public void onLazyLoad() {
        // 子类可重写该方法
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible can start the lazy load, and hiding never undoes it; tracking
        // is reported for both values.
        if (isVisibleToUser) {
            loadIfVisible();
        }
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers fragments switched with FragmentTransaction show/hide, where the visible hint
        // stays unchanged.
        if (!hidden) {
            loadIfVisible();
        }
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }



    /**
     * 初始化沉浸式状态栏
     */
    protected void setupImmersionBar(View view) {
        // Takes the titleBar path with dark status-bar font and dark navigation icons.
        setStatusBarWithView(view, true);
    }

    /**
     * Passes the view as statusBarView with fitsSystemWindows true; setStatusBarWithView differs
     * only in passing it as titleBar.
     */
    protected void setStatusBar(View view, boolean autoColor) {
        applyImmersionBar(view, autoColor, true);
    }

    protected void setStatusBarWithView(View view, boolean autoColor) {
        applyImmersionBarWithView(view, autoColor, true);
    }

    protected void applyImmersionBar(View view, boolean autoColor, boolean fitSystemWindow) {
        ImmersionBar.with(this)
                .statusBarView(view)
                .statusBarDarkFont(autoColor)
                .navigationBarDarkIcon(autoColor)
                .fitsSystemWindows(fitSystemWindow)
                .keyboardMode(16)
                .init();

    }

    protected void applyImmersionBarWithView(View view, boolean autoColor, boolean fitSystemWindow) {
        ImmersionBar.with(this)
                .titleBar(view)
                .statusBarDarkFont(autoColor)
                .navigationBarDarkIcon(autoColor)
                .fitsSystemWindows(fitSystemWindow)
                .keyboardMode(16)
                .init();
    }
    protected MessageDialog2 messageDialog;

    /**
     * Posted to the UI thread so callers on other threads can use it. The dialog is built once
     * with this fragment as listener, and later calls only replace its message. requireActivity
     * throws if the fragment is not attached.
     */
    public void showLoadingDialog(String message) {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageDialog == null) {
                    messageDialog = new MessageDialog2(getActivity(), message, BaseFragment.this);
                    messageDialog.setCancelable(true);
                } else {
                    messageDialog.setMessage(message);
                }
                messageDialog.show();
            }
        });

    }

    /**
     * Skipped when no dialog was ever created or after onDestroy, which has already dismissed it.
     */
    public void hideLoadingDialog() {
        if (messageDialog != null && !destroyed) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageDialog.dismiss();
                }
            });
        }

    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        viewReady = true;
        loadIfVisible();
    }

    /**
     * False until onDestroy; read by hideLoadingDialog and isGone.
     */
    boolean destroyed;

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    public boolean isGone() {
        return isDetached() || destroyed;
    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onDialogCancel() {

    }
}

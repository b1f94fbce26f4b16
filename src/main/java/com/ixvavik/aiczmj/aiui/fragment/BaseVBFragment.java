/*
 * Extends BaseFragment with ViewBinding inflation and a second lazy-load hook, onLazyLoad2, which
 * runs once per created view rather than once per instance. tryLazyLoad needs three flags:
 * isViewCreated from onViewCreated, isResumed from onResume/onPause, the view lifecycle observer
 * and setUserVisibleHint, and isDataLoaded still false. onDestroyView clears isDataLoaded and
 * binding so a rebuilt view loads again. BaseFragment's onLazyLoad still runs through the super
 * calls.
 */
package com.ixvavik.aiczmj.aiui.fragment;

import logging.core.util.AppLogger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import com.dylanc.viewbinding.ilL1lLlu4e28_2;
import com.ixvavik.aiczmj.listener.ChargeListener;
import com.ixvavik.aiczmj.listener.ChatApi;
import com.ixvavik.aiczmj.listener.DataProvider;

/**
 * Fragment基类
 */
public abstract class BaseVBFragment<VB extends ViewBinding> extends BaseFragment
    implements ChatApi, ChargeListener, DataProvider {


    protected VB binding;

    private boolean isViewCreated = false;

    private boolean isDataLoaded = false;

    private boolean isResumed = false;

    public VB getBinding() {
        return binding;
    }

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        try {
            // If creating the binding throws, the message is logged and super.onCreateView
            // supplies the view instead.
            binding = ilL1lLlu4e28_2.LiliIlll(this, inflater, container, false);
            return binding.getRoot();
        } catch (Exception e) {
            AppLogger.error(e.getMessage());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isDataLoaded = false;
        // Clearing isDataLoaded makes onLazyLoad2 run again for the next view; binding stays null
        // until the next onCreateView.
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        tryLazyLoad();
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // onInitView runs before the first lazy-load attempt, so subclasses can set up views that
        // onLazyLoad2 then fills.
        onInitView();
        observeLifecycle();
        // On first creation isResumed is still false here unless setUserVisibleHint(true) came
        // earlier, so the load normally waits for onResume.
        tryLazyLoad();
    }
    private void observeLifecycle() {
        getViewLifecycleOwner().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    isResumed = true;
                    tryLazyLoad();
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    isResumed = false;
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 兼容ViewPager中的懒加载
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isResumed = true; // 可见即视为生命周期活跃
            tryLazyLoad();
        } else {
            isResumed = false;
        }
    }

    private void tryLazyLoad() {
        // 满足条件才懒加载
        if (isViewCreated && isResumed && !isDataLoaded) {
            // The flag is set before the hook runs, so a reentrant call from onLazyLoad2 cannot
            // load twice.
            isDataLoaded = true;
            onLazyLoad2();
        }
    }

    protected void onInitView() {

    }

    /**
     * Ignores isResumed, letting a caller force the load as soon as the view exists, still at most
     * once per view.
     */
    public void triggerLazyLoad() {
        if (isViewCreated && !isDataLoaded) {
            isDataLoaded = true;
            onLazyLoad2();
        }
    }

    protected void onLazyLoad2() {

    }




}

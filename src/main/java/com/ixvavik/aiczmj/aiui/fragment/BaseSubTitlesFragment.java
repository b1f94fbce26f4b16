/*
 * Generic base over BaseLazyFragment that adds a single-value DataCallback interface.
 */
package com.ixvavik.aiczmj.aiui.fragment;

import androidx.viewbinding.ViewBinding;

/**
 * Fragment基类
 */
public abstract class BaseSubTitlesFragment<T extends ViewBinding> extends BaseLazyFragment<T> {


    public interface DataCallback<D> {
        void onData(D data);
    }
}

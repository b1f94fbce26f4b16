/*
 * Adds logging to the dialog's back callback: onBackClick runs the empty BaseVBActivity handler
 * and then writes "onBackClick" to AppLogger. Everything else is inherited unchanged.
 */
package com.ixvavik.aiczmj.aiui.activity;

import androidx.viewbinding.ViewBinding;

import com.ixvavik.aiczmj.ui.dialog.MessageDialog2;
import com.ixvavik.aiczmj.contract.ChatApi;
import com.ixvavik.aiczmj.contract.DataProvider;
import com.ixvavik.aiczmj.contract.LoadingView;

import logging.core.util.AppLogger;

public abstract class BaseVBFfmpegActivity<VB extends ViewBinding> extends BaseVBActivity<VB>
    implements ChatApi, DataProvider, LoadingView, MessageDialog2.DialogListener {

    @Override
    public void onBackClick() {
        super.onBackClick();
        AppLogger.log("onBackClick");
    }
}

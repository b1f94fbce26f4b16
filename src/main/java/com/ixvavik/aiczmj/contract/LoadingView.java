package com.ixvavik.aiczmj.contract;

/**
 * A screen that can show and hide a blocking progress dialog with a message.
 */
public interface LoadingView {

    void showDialog(String msg);

    void dismissDialog();
}

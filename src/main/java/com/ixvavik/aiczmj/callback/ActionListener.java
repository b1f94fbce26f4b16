/*
 * Listener for an action's start and for each numbered step it reports.
 */
package com.ixvavik.aiczmj.callback;

/**
 * 操作监听接口
 */
public interface ActionListener {
    void onStart();
    void onStep(int step);
}

/*
 * Holds five int constants, 1 through 5, beside two methods that each report an int.
 */
package com.ixvavik.aiczmj.callback;

/**
 * 整数回调接口
 */
public interface IntCallback {
    int STATUS_FIRST = 1;
    int STATUS_SECOND = 2;
    int STATUS_THIRD = 3;
    int STATUS_FOURTH = 4;
    int STATUS_FIFTH = 5;

    void onSuccess(int count);
    void onChange(int result);
}

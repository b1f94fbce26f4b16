/*
 * Single-method callback delivering one string result; usable as a lambda.
 */
package com.ixvavik.aiczmj.callback;

public interface StringCallback {
    void onResult(String data);
}

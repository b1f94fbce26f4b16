/*
 * Single-method callback that delivers a string together with its int index.
 */
package com.ixvavik.aiczmj.callback;

public interface IndexStringCallback {
    void onEntry(int index, String item);
}

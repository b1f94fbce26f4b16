/*
 * Callback type; subclasses receive a single String result through onResult.
 */
package com.ixvavik.aiczmj.aidraw;

public abstract class StringCallback {
    public abstract void onResult(String data);
}

package com.ixvavik.aiczmj.ui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The base dialog under the name its callers use; BaseDialog2 holds the behaviour.
 */
public class BaseDialog extends BaseDialog2 {

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public static class Builder<B extends Builder<?>> extends BaseDialog2.Builder<B> {

        public Builder(Context context) {
            super(context);
        }
    }
}

package com.ixvavik.aiczmj.listener;

import android.content.Context;

/**
 * Implemented by what counts or shows the user's charges; it only needs a Context.
 */
public interface ChargeListener {
    Context getContext();
}

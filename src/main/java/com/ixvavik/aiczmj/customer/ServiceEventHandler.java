package com.ixvavik.aiczmj.customer;

import android.content.Context;

import com.qiyukf.unicorn.api.event.UnicornEventBase;

import logging.core.util.AppLogger;

/**
 * Handles the customer-service SDK's permission request event (type 5) by noting it; the
 * service screen asks for what it needs itself.
 */
public class ServiceEventHandler implements UnicornEventBase<Object> {

    private final Context context;

    public ServiceEventHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onEvent(Object event, Context context) {
        AppLogger.debug("customer service event: " + event + " in " + (context != null ? context : this.context));
    }
}

package com.ixvavik.aiczmj.customer;

import android.content.Context;

import com.qiyukf.unicorn.api.event.UnicornEventBase;

/**
 * The customer-service SDK's handler for its permission request event (type 5); the service
 * screen asks for what it needs itself.
 */
public class ServiceEventHandler implements UnicornEventBase<Object> {

    public ServiceEventHandler(Context context) {
    }
}

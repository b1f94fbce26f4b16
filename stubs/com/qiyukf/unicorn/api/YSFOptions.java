// Stand-in for Qiyu Unicorn's YSFOptions: the customer-service SDK's settings.
package com.qiyukf.unicorn.api;

import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.event.SDKEvents;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public SDKEvents sdkEvents;
    public QuickEntryListener quickEntryListener;
}

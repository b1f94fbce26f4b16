// Stand-in for Qiyu Unicorn's SDKEvents: the app's event handlers.
package com.qiyukf.unicorn.api.event;

public class SDKEvents {
    public EventProcessFactory eventProcessFactory;
}

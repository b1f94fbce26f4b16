// Stand-in for Qiyu Unicorn's EventProcessFactory: picks the handler of an SDK event type.
package com.qiyukf.unicorn.api.event;

public interface EventProcessFactory {
    UnicornEventBase eventOf(int eventType);
}

// Stand-in for Qiyu Unicorn's UnicornEventBase: handles one SDK event.
package com.qiyukf.unicorn.api.event;

import android.content.Context;

public interface UnicornEventBase<T> {
    void onEvent(T event, Context context);
}

// Stand-in for Qiyu Unicorn's QuickEntryListener.
package com.qiyukf.unicorn.api;

import android.content.Context;

public interface QuickEntryListener {
    void onClick(Context context, String shopId, QuickEntry quickEntry);
}

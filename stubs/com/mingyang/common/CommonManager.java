// Stand-in for the mingyang common SDK's CommonManager: the shared data, null until the SDK is initialised.
package com.mingyang.common;

import com.mingyang.common.bean.BaseConfig;

public class CommonManager {
    private static final CommonManager INSTANCE = new CommonManager();

    public static CommonManager getInstance() {
        return INSTANCE;
    }

    public BaseConfig getData() {
        return CommonSdk.getInstance().getConfig();
    }
}

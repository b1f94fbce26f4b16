// Stand-in for the mingyang common SDK's ConfigManager: the BaseConfig the SDK was initialised with.
package com.mingyang.common;

import com.mingyang.common.bean.BaseConfig;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public BaseConfig getConfig() {
        return CommonSdk.getInstance().getConfig();
    }
}

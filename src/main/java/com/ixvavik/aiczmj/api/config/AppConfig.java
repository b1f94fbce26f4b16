package com.ixvavik.aiczmj.api.config;

import java.util.Map;

/**
 * Request environment handed to the H5 pages.
 */
public class AppConfig {

    public static Map<String, Object> getBaseEnv() {
        return RequestConfig.getBase();
    }
}

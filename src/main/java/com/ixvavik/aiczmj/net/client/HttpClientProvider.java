package com.ixvavik.aiczmj.net.client;

import com.ixvavik.aiczmj.api.config.ApiConfig;
import com.ixvavik.aiczmj.api.config.RequestConfig;

import java.util.Map;

import httpclient.HttpPlugins;
import okhttp3.OkHttpClient;

/**
 * Client and shared parameters for HttpPlugins.
 */
public class HttpClientProvider {

    /**
     * Relative request paths are joined to ApiConfig.SERVER_URL.
     */
    public static OkHttpClient getHttpClient() {
        HttpPlugins.setDomain(ApiConfig.SERVER_URL);
        return ApiConfig.getHttpClient();
    }

    public static Map<String, Object> getBaseParams() {
        return RequestConfig.getBase();
    }
}

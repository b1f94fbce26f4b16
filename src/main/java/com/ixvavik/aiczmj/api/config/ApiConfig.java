package com.ixvavik.aiczmj.api.config;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Server address and the shared OkHttp client. The system property "aiczmj.server" (for example
 * http://127.0.0.1:8080) points every client at another server; without it the app's own host is
 * used.
 */
public class ApiConfig {
    public static final String DEFAULT_SERVER_URL = "https://api.example";
    public static final String SERVER_URL = System.getProperty("aiczmj.server", DEFAULT_SERVER_URL);

    private static OkHttpClient httpClient;

    public static Map<String, Object> getBaseParams() {
        return RequestConfig.getBase();
    }

    /**
     * Built once. Requests that name the app's own host are sent to SERVER_URL instead, so the
     * fixed URLs in ApiClient follow the setting too.
     */
    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            HttpUrl own = HttpUrl.get(DEFAULT_SERVER_URL);
            HttpUrl server = HttpUrl.get(SERVER_URL);
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(180, TimeUnit.SECONDS)
                    .writeTimeout(180, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        HttpUrl url = request.url();
                        if (url.host().equals(own.host()) && !own.equals(server)) {
                            url = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                            request = request.newBuilder().url(url).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
        }
        return httpClient;
    }
}

/*
 * Maps each backend service area to the fixed URL path prefix that callers pass as the url
 * argument when building requests, such as BASE_API in SmsCodeSender.
 */
package com.ixvavik.aiczmj.api;

public enum ApiEndpoint {
    PRODUCT("/biz/product"),
    RIGHTS("/biz/rights"),
    BASE_API("/biz/base/api"),
    BASE("/biz/base"),
    BASE_TRANS("/biz/old/api"),
    PAY_API("/biz/pay/api"),
    TUI_WEN_TTS("/tuiwen/tts/api/"),
    I2V_API("/unified-video/api"),
    AIDES("/aides");

    private final String path;

    ApiEndpoint(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

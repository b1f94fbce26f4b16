package com.ixvavik.aiczmj.web.setting

import com.cgfay.camera.utils.lu4e28_2
import com.ixvavik.aiczmj.api.config.ApiConfig
import com.ixvavik.aiczmj.api.config.AppConfig
import com.ixvavik.aiczmj.utils.CryptoHelper
import com.ixvavik.aiczmj.utils.GsonUtils
import ilL1lLlu4e28.LI1lL1IL.u4e28IiL
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.net.URLEncoder
import kotlin.jvm.JvmStatic

object H5UrlHelper {
    const val TAG = "H5UrlHelper"

    // H5 基础 URL
    const val H5_BASE_URL_DEV = "http://192.168.110.7:3000"

    const val H5_BASE_URL = "https://test.h5host.example"
    /**
     * Host of the generated page URL; startWebViewActivity also requires login for any URL with
     * this prefix.
     */
    const val LOCAL_URL = "https://webtest.h5host.example"

    /**
     * 生成 H5 页面 URL（使用加密参数）
     */
    @JvmStatic
    fun generateH5Url(imgUrl: String): String? {
        // Any failure while building or encrypting returns null, so callers must handle null.
        try {
            // 构建参数 Map
            val params = mutableMapOf<String, Any>()
            // These entries become JSON, which is encrypted and sent as the single userinfo
            // parameter.
            params["base"] = AppConfig.getBaseEnv()
            params["platform"] = "android"
            params["imgUrl"] = u4e28IiL.I丨L1I(imgUrl)
            params["source"] = "imgAIerace"
            params["paymentType"] = "3"

            // 转成 JSON
            val json = GsonUtils.beanToJson(params)

            // 加密
            val encrypted = CryptoHelper.encrypt(json, "<APP_ID>", "imgEditH5", "<APP_SECRET>")

            // 拼接 URL
            val url = "$LOCAL_URL/zh/ai-erase?userinfo=${URLEncoder.encode(encrypted, "UTF-8")}"

            // The logged URL carries the full encrypted userinfo value.
            lu4e28_2.ilL1lLl丨(TAG, "生成H5 URL: $url")
            return url
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * With a server set (ApiConfig), web pages are loaded from it: the page keeps its path, query
     * and fragment, and takes the server's scheme, host and port.
     */
    @JvmStatic
    fun serverUrl(url: String): String {
        if (ApiConfig.SERVER_URL == ApiConfig.DEFAULT_SERVER_URL) {
            return url
        }
        val page = url.toHttpUrlOrNull() ?: return url
        val server = ApiConfig.SERVER_URL.toHttpUrl()
        return page.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build().toString()
    }
}

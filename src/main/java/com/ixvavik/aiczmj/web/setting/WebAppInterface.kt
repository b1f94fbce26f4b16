/*
 * Bridges a WebView page to native navigation: the page calls onPageTyps with a JSON string, and
 * its integer pageType picks MainActivity, MainActivity at index 1 while finishing the current
 * Activity, or Utils.goVipCenter with 0 or 1.
 */
package com.ixvavik.aiczmj.web.setting

import android.app.Activity
import android.content.Context
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import com.cgfay.camera.utils.lu4e28_2
import com.ixvavik.aiczmj.aiui.activity.MainActivity
import com.ixvavik.aiczmj.utils.Utils
import org.json.JSONObject

@Keep
 class WebAppInterface(private val context: Context) {


    @JavascriptInterface
    fun onPageTyps(json: String) {
        lu4e28_2.ilL1lLl丨("H5_CLICK", "H5点击: $json")
        try {
            // optInt yields 0 when pageType is missing or not numeric, which falls to the else
            // branch; malformed JSON throws and lands in the catch.
            val json = JSONObject(json).optInt("pageType")
            when (json) {
                1 -> {
                    MainActivity.start(context)
                }
                2 -> {
                    MainActivity.startWithIndex(context, 1)
                    (context as Activity).finish()
                }
                3 -> {
                   Utils.goVipCenter(context,0)
                }
                4 -> {
                    Utils.goVipCenter(context,1)
                }
                else -> { // 默认情况
                 lu4e28_2.ILiL("未知参数~")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            lu4e28_2.ILiL("解析失败")
        }
    }


}

/*
 * Opens WebViewActivity with the title and URL as TITLE and WEB_URL extras, but first sends users
 * who are not logged in to login when the URL begins with H5UrlHelper.LOCAL_URL.
 */
package com.ixvavik.aiczmj.web.ui

import android.content.Context
import android.content.Intent
import com.cgfay.camera.utils.lu4e28_2
import com.ixvavik.aiczmj.aidraw.UserManager
import com.ixvavik.aiczmj.utils.Utils
import com.ixvavik.aiczmj.web.setting.H5UrlHelper

fun Context.startWebViewActivity(title:String = "",url: String) {
    // 判断是否需要登录
    if (url.startsWith(H5UrlHelper.LOCAL_URL) && !UserManager.getInstance().isLogin()) {
        Utils.goLogin(this)
        lu4e28_2.ILiL("请先登录")
        return
    }
    val intent = Intent(this, WebViewActivity::class.java).apply {
        putExtra("TITLE", title)
        putExtra("WEB_URL", url)
    }
    startActivity(intent)
}

/*
 * Opens the use-history screen when UserManager reports a login; otherwise it sends this context
 * to the login flow.
 */
@file:JvmName("ActivityStarter")

package com.ixvavik.aiczmj.aiui.activity

import android.content.Context
import android.content.Intent

import com.ixvavik.aiczmj.aidraw.UserManager
import com.ixvavik.aiczmj.utils.Utils

fun Context.startUseHistoryActivity() {
    if (UserManager.getInstance().isLogin) {
        startActivity(Intent(this, UseHistoryActivity::class.java))
    } else {
        Utils.goLogin(this)
    }
}

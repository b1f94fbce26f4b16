/*
 * Acts as a no-argument callback that passes a fixed message to Iu4e28IL11.iiI1 and then reloads
 * the activity's data.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import com.hjq.toast.Iu4e28IL11

internal class RetryExtractAction(
    private val activity: AiComicCreateActivity,
) : Function0<kotlin.Unit> {
    override fun invoke() {
        Iu4e28IL11.iiI1("\u91cd\u65b0\u63d0\u53d6\u6210\u529f")
        activity.reloadData()
    }
}

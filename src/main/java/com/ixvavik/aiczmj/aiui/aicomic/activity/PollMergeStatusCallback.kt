/*
 * Handles one response of the repeated merge status poll, which the activity's mergePollRunnable
 * runs on its handler. Status 8 and status 12 stop polling: they remove the runnable and do not
 * post it again. Every other outcome reposts the runnable 5 seconds later, including a failed
 * request, a parse error and any other status. Polling therefore continues until one of those two
 * statuses arrives, or until mergePollRunnable is null.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import com.ixvavik.aiczmj.callback.RequestCallback
import org.json.JSONObject

internal class PollMergeStatusCallback(
    private val activity: AiComicCreateActivity,
) : RequestCallback {
    override fun onFailed(result: String?) {
        activity.mergePollRunnable?.let { activity.handler.postDelayed(it, 5000) }
    }

    override fun onSuccess(data: String?) {
        try {
            val json = JSONObject(data ?: "{}")
            // The status may sit inside a data object or at the top level; a data value that is
            // not an object falls back to the top level.
            val root = if (json.has("data")) json.optJSONObject("data") ?: json else json
            val status = root.optInt("status", 0)
            when (status) {
                8 -> {
                    activity.mergePollRunnable?.let { activity.handler.removeCallbacks(it) }
                    activity.setMergeStatus(8)
                    activity.showConfirm(MergeCompleteAction(activity))
                    return
                }
                12 -> {
                    activity.mergePollRunnable?.let { activity.handler.removeCallbacks(it) }
                    activity.resetMergeState()
                    activity.setMergeStatus(12)
                    val statusDesc = root.optString("statusDesc", "合并失败")
                    activity.showMergeError(statusDesc)
                    activity.clearMergeTask()
                    activity.updateButtons()
                    return
                }
            }
        } catch (e: Exception) {}
        // Any other status or an unparsable response keeps polling
        activity.mergePollRunnable?.let { activity.handler.postDelayed(it, 5000) }
    }
}

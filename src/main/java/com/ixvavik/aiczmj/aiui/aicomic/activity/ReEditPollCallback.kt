/*
 * Handles one response of the re-edit status poll driven by reEditPollRunnable. A failure, a parse
 * error or any status other than 4 or 11 reposts the runnable 5 seconds later. Status 4 stops
 * polling and starts loading the storyboard behind a loading message. Status 11 stops polling,
 * hides loading, sets re-edit state 3 and empties the storyboard list and its adapter.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import com.ixvavik.aiczmj.callback.RequestCallback
import org.json.JSONObject

internal class ReEditPollCallback(
    private val activity: AiComicCreateActivity,
) : RequestCallback {
    override fun onFailed(result: String?) {
        activity.reEditPollRunnable?.let { activity.handler.postDelayed(it, 5000) }
    }

    override fun onSuccess(data: String?) {
        try {
            val json = JSONObject(data ?: "{}")
            // As in the merge poll, the status is read from a data object if there is one,
            // otherwise from the top level.
            val root = if (json.has("data")) json.optJSONObject("data") ?: json else json
            val newStatus = root.optInt("status", 0)
            when (newStatus) {
                4 -> {
                    activity.reEditPollRunnable?.let { activity.handler.removeCallbacks(it) }
                    activity.showLoading("正在加载分镜...")
                    activity.loadStoryboard()
                    return
                }
                11 -> {
                    activity.reEditPollRunnable?.let { activity.handler.removeCallbacks(it) }
                    activity.dismissLoading()
                    activity.setReEditState(3)
                    activity.updateButtons()
                    activity.storyboardList.clear()
                    activity.storyboardAdapter?.notifyDataSetChanged()
                    return
                }
            }
        } catch (e: Exception) {}
        // Any other status or an unparsable response keeps polling
        activity.reEditPollRunnable?.let { activity.handler.postDelayed(it, 5000) }
    }
}

/*
 * Decides from a status response whether storyboard polling continues. The status is read from the
 * nested "data" object when one exists, and from the top level otherwise. Both ending statuses
 * remove the pending poll runnable from the activity's handler before dismissing loading, so no
 * further poll fires. On the failure path a message is also shown, and two seconds later the
 * storyboard status and step index are set to 2, state is refreshed and the current page is shown
 * again. Rescheduling uses the same five-second delay as a failed request.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import com.ixvavik.aiczmj.callback.RequestCallback
import com.hjq.toast.Iu4e28IL11
import org.json.JSONObject

class StoryboardStatusCallback internal constructor(
    private val activity: AiComicCreateActivity,
) : RequestCallback {
    override fun onSuccess(data: String?) {
        try {
            // A null body becomes an empty object, which gives status 0 and so falls through to
            // another poll.
            val json = JSONObject(data ?: "{}")
            val obj =
                if (json.has("data")) {
                    json.optJSONObject("data") ?: json
                } else {
                    json
                }
            val status = obj.optInt("status", 0)
            // Status 4 ends polling; status 11 means the storyboard failed. Any other status keeps polling.
            when (status) {
                4 -> {
                    activity.pollRunnable?.let { activity.handler.removeCallbacks(it) }
                    activity.dismissLoading()
                    activity.resetStoryboardProgress()
                    return
                }
                11 -> {
                    activity.pollRunnable?.let { activity.handler.removeCallbacks(it) }
                    activity.dismissLoading()
                    activity.onStoryboardFailed()
                    Iu4e28IL11.iiI1("\u5206\u955c\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
                    activity.handler.postDelayed(
                        {
                            activity.setStoryboardStatus(2)
                            activity.setStepIndex(2)
                            activity.refreshState()
                            activity.showPage(activity.currentPage)
                        },
                        2000,
                    )
                    return
                }
            }
        } catch (_: Exception) {
        }

        // Reached for every status other than 4 and 11, and also when parsing throws, because the
        // catch block is empty.
        activity.pollRunnable?.let { activity.handler.postDelayed(it, 5000) }
    }

    override fun onFailed(result: String?) {
        activity.pollRunnable?.let { activity.handler.postDelayed(it, 5000) }
    }
}

/*
 * Handles the storyboard list response. A non-empty parsed list replaces the activity's list, then
 * the adapter and state are refreshed. A status request for the storyboard task id is then sent
 * with StoryboardStatusCallback, whatever the list held. A failed list request instead reposts the
 * poll runnable after five seconds.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.callback.RequestCallback
import java.util.HashMap

class StoryboardListCallback internal constructor(
    private val activity: AiComicCreateActivity,
) : RequestCallback {
    override fun onSuccess(data: String?) {
        val list = activity.parseStoryboardList(data)
        // An empty parse leaves the current list and adapter untouched, but the status check below
        // still runs.
        if (list.isNotEmpty()) {
            activity.storyboardList.clear()
            activity.storyboardList.addAll(list)
            activity.storyboardAdapter?.notifyDataSetChanged()
            activity.refreshState()
        }

        val statusParams = HashMap<String, Any?>()
        statusParams["id"] = activity.storyboardTaskId()
        ApiClient2.request(
            activity,
            "13219",
            statusParams,
            StoryboardStatusCallback(activity),
        )
    }

    override fun onFailed(result: String?) {
        activity.pollRunnable?.let { activity.handler.postDelayed(it, 5000) }
    }
}

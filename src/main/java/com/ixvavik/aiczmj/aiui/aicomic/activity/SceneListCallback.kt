/*
 * First step of storyboard polling: on success it swaps in the parsed storyboard list, refreshes
 * the adapter and state, then queries endpoint 13219 and hands the result to SceneStatusCallback.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.network.interfaces.BizCallBackListener

/**
 * 分镜信息列表请求回调
 *
 * 成功时解析列表→刷新 UI→紧接着发起状态查询请求（13219），
 * 将判定逻辑交给 SceneStatusCallback。
 */
class SceneListCallback(
    private val activity: AiComicCreateActivity
) : BizCallBackListener {

    override fun onFailed(result: String?) {
        activity.onPollError()
    }

    override fun onSuccess(data: String?) {
        val list = activity.parseStoryboardList(data)
        // True when at least one item has status 2; an empty list yields false.
        val allDone = list.any { it.status == 2 }
        // An empty parse leaves the old list on screen.
        if (list.isNotEmpty()) {
            activity.storyboardList.clear()
            activity.storyboardList.addAll(list)
            activity.storyboardAdapter?.notifyDataSetChanged()
            activity.refreshState()
        }
        // 查询生成状态
        val params2 = HashMap<String, Any>()
        params2["id"] = activity.storyboardTaskId()
        ApiClient2.request(activity, "13219", params2, SceneStatusCallback(allDone, activity))
    }
}

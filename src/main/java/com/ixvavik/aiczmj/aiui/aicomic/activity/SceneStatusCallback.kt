/*
 * Second step of storyboard polling, which ends polling based on the flag from SceneListCallback.
 * When the flag is true, every path, success or failure, calls onPollError. When it is false,
 * every path removes the pending poll Runnable from the handler, so no further round is posted
 * from here.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import com.ixvavik.aiczmj.network.interfaces.BizCallBackListener
import org.json.JSONObject

/**
 * 分镜生成状态查询回调
 *
 * - status=6 且 allDone=false 时停止轮询；
 * - 其余情况：allDone=true 时交由 onPollError 处理，否则停止轮询。
 */
class SceneStatusCallback(
    private val allDone: Boolean,
    private val activity: AiComicCreateActivity
) : BizCallBackListener {

    override fun onFailed(result: String?) {
        if (allDone) {
            activity.onPollError()
        } else {
            // 取消当前轮询 Runnable（不主动触发下一轮）
            activity.pollRunnable?.let { rr -> activity.handler.removeCallbacks(rr) }
        }
    }

    override fun onSuccess(data: String?) {
        try {
            val obj = JSONObject(data ?: "{}")
            // data 字段优先
            val node = if (obj.has("data")) obj.optJSONObject("data") ?: obj else obj
            val status = node.optInt("status", 0)

            // 若状态为 6，停止轮询
            if (status == 6 && !allDone) {
                activity.pollRunnable?.let { rr -> activity.handler.removeCallbacks(rr) }
                return
            }
        } catch (e: Exception) {
            // 解析失败时按下方通用分支处理
        }
        if (allDone) {
            activity.onPollError()
        } else {
            activity.pollRunnable?.let { rr -> activity.handler.removeCallbacks(rr) }
        }
    }
}

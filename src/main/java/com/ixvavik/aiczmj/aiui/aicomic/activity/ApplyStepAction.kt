/*
 * Routes a step result: steps above 3 other than 11 are applied only through runAfterCheck, while
 * every other step is applied at once.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import org.json.JSONObject

internal class ApplyStepAction(
    private val step: Int,
    private val activity: AiComicCreateActivity,
    private val data: JSONObject
) : Function0<Unit> {
    override fun invoke() {
        if (step > 3 && step != 11) {
            activity.runAfterCheck(ApplyResultAction(activity, step, data))
        } else {
            activity.applyResult(step, data)
        }
    }
}

/*
 * Defers activity.applyResult(step, data) as a no-argument function, capturing both values when
 * built.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import org.json.JSONObject

internal class ApplyResultAction(
    private val activity: AiComicCreateActivity,
    private val step: Int,
    private val data: JSONObject
) : Function0<Unit> {
    override fun invoke() {
        activity.applyResult(step, data)
    }
}

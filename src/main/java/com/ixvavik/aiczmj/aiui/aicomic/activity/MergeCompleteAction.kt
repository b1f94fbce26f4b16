/*
 * Defers activity.onMergeComplete, which is passed to showConfirm when a merge poll reports status
 * 8.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

internal class MergeCompleteAction(
    private val activity: AiComicCreateActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.onMergeComplete()
    }
}

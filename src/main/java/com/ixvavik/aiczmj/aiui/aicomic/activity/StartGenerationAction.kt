/*
 * Moves the activity to stage 2 and resets progress to 0; refreshState runs before that reset.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

/**
 * 启动生成流程（进入生成阶段、清零进度）
 */
class StartGenerationAction(
    private val activity: AiComicCreateActivity
) : () -> Unit {
    override fun invoke() {
        activity.stage = 2
        activity.refreshState()
        activity.progress = 0
    }
}

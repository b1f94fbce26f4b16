/*
 * Retries video generation polling once: it bumps the shared attempt count, then re-enters
 * pollVideoGenStatus with the same arguments.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import com.ixvavik.aiczmj.network.bean.ComicAsset
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * 封装"重试一次"动作：递增 attempt 并继续轮询
 */
class RetryPollAction(
    private val attempt: Ref.IntRef,
    private val maxAttempts: Ref.IntRef,
    private val assets: List<ComicAsset>,
    private val activity: AiComicCreateActivity,
    private val steps: List<AiComicCreateActivity.GenerateStep>,
    private val taskId: String,
    private val running: AtomicBoolean
) : () -> Unit {
    override fun invoke() {
        // Mutating the shared IntRef makes the new count visible to the next poll call, so 2
        // becomes 3.
        attempt.element += 1
        AiComicCreateActivity.pollVideoGenStatus(maxAttempts, assets, activity, attempt, steps, taskId, running)
    }
}

/*
 * Forwards point totals to callback only while activity.currentPoints still equals the value
 * captured at construction; for example, captured 10 with a current 12 drops the update.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

/**
 * 算力变更监听
 *
 * 仅当创建时记录的值与活动当前值一致时才转发回调。
 */
class TotalPointsListener(
    private val expectedPoints: Int,
    private val activity: AiComicCreateActivity,
    private val callback: (Int) -> Unit
) : (Int) -> Unit {

    override fun invoke(totalPoints: Int) {
        val currentExpected = activity.currentPoints
        if (expectedPoints != currentExpected) return
        callback(totalPoints)
    }
}

/*
 * Failure callback for a single asset that, unlike GenerateFinishHandler, leaves loading and
 * messaging to the caller. After marking status 4 and syncing state, it builds a GenerateStep from
 * code and result and hands it to onDone.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import com.ixvavik.aiczmj.network.bean.ComicAsset

/**
 * 生成单个资产失败时的处理回调
 *
 * - 将资产标记为 status=4，写入后端返回的失败原因或默认文案；
 * - 同步列表与资产状态后，把生成结果回调给调用方。
 */
class GenerateResultHandler(
    private val asset: ComicAsset,
    private val activity: AiComicCreateActivity,
    private val assets: List<ComicAsset>,
    private val onDone: (AiComicCreateActivity.GenerateStep) -> Unit
) : (String?, String?) -> Unit {

    override fun invoke(code: String?, result: String?) {
        asset.status = 4
        asset.reason = result?.takeIf { it.isNotBlank() } ?: "生成失败，请稍后重试"
        activity.updateAssetInList(assets, asset)
        activity.syncAssetState(asset, assets)
        val step = activity.createGenerateStep(asset, code, result)
        onDone(step)
    }
}

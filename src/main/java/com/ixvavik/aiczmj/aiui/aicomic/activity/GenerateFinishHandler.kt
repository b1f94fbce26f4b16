/*
 * Handles a failed generation submit for one asset: it sets status 4 and a reason, syncs the
 * activity's list and asset state, and then dismisses loading before passing on any message.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import com.ixvavik.aiczmj.network.bean.ComicAsset
import com.hjq.toast.Iu4e28IL11

/**
 * 提交生成任务失败后，更新单个资产状态，并在必要时提示失败
 */
class GenerateFinishHandler(
    private val asset: ComicAsset,
    private val activity: AiComicCreateActivity,
    private val assets: List<ComicAsset>
) : (String?, String?) -> Unit {

    override fun invoke(code: String?, result: String?) {
        asset.status = 4
        // A null or blank result falls back to the default failure text.
        asset.reason = result?.takeIf { it.isNotBlank() } ?: "生成失败，请稍后重试"
        activity.updateAssetInList(assets, asset)
        activity.syncAssetState(asset, assets)
        activity.dismissLoading()
        // 仅在结果文案非空时弹出提示
        if (!result.isNullOrEmpty()) {
            Iu4e28IL11.iiI1(result)
        }
    }
}

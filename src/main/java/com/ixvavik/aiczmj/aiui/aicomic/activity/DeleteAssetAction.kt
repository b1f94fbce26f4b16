/*
 * Deletes one asset from a list shown by the activity's asset adapter, either locally or through a
 * server request whose callback does the removal.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.network.bean.ComicAsset

internal class DeleteAssetAction(
    private val asset: ComicAsset,
    private val assets: MutableList<ComicAsset>,
    private val position: Int,
    private val activity: AiComicCreateActivity
) : Function0<Unit> {
    override fun invoke() {
        // An asset without an id was never uploaded, so it is only removed locally
        if (asset.id.isEmpty()) {
            assets.removeAt(position)
            activity.assetAdapter?.notifyDataSetChanged()
            activity.updateButtons()
            return
        }
        // The list and position go to DeleteAssetCallback, which removes the item only after the
        // request succeeds.
        val params = hashMapOf<String, Any>("assetId" to asset.id, "cmd" to "deleteAsset")
        ApiClient2.request(activity, "13206", params, DeleteAssetCallback(assets, position, activity))
    }
}

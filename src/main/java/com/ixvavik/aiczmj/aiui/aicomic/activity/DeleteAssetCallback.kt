/*
 * Finishes a server-side asset deletion: on success it removes the item at the captured position
 * and refreshes the adapter and buttons; on failure it leaves the list as it was.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import com.ixvavik.aiczmj.callback.RequestCallback
import com.ixvavik.aiczmj.network.bean.ComicAsset
import com.hjq.toast.Iu4e28IL11

internal class DeleteAssetCallback(
    private val assets: MutableList<ComicAsset>,
    private val position: Int,
    private val activity: AiComicCreateActivity
) : RequestCallback {
    override fun onFailed(result: String?) {
        activity.dismissLoading()
        // Null or empty failure text is not passed on.
        if (!result.isNullOrEmpty()) {
            Iu4e28IL11.iiI1(result)
        }
    }

    override fun onSuccess(data: String?) {
        assets.removeAt(position)
        activity.assetAdapter?.notifyDataSetChanged()
        activity.updateButtons()
        Iu4e28IL11.iiI1("删除成功")
    }
}

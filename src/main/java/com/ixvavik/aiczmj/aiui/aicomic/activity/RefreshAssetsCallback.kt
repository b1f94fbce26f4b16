/*
 * Applies the result of an asset list request for one page by parsing the returned assets into a
 * new list and handing it, with the page's list, to replaceAssets. A response counts only if its
 * requestId still matches activity.requestIds for that page, so a newer request for the same page
 * wins over older ones. The adapter and buttons are refreshed only when that page is the one
 * currently shown.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import com.ixvavik.aiczmj.callback.RequestCallback
import com.ixvavik.aiczmj.network.bean.ComicAsset
import org.json.JSONObject

internal class RefreshAssetsCallback(
    private val requestId: Int,
    private val activity: AiComicCreateActivity,
    private val page: Int,
    private val assetType: Int,
) : RequestCallback {
    override fun onFailed(result: String?) {
        // Ignore responses from a request that has since been superseded
        if (requestId != activity.requestIds[page]) return
        activity.dismissLoading()
    }

    override fun onSuccess(data: String?) {
        if (requestId != activity.requestIds[page]) return
        if (data.isNullOrEmpty()) return
        try {
            val obj = JSONObject(data)
            val body = if (obj.has("data")) obj.optJSONObject("data") ?: JSONObject() else obj
            val dest = activity.getPageAssets(page)
            // Parsing fills a fresh list, so dest is changed only through replaceAssets.
            val newList = mutableListOf<ComicAsset>()
            activity.parseAssets(body.optJSONArray(activity.assetsKey(page)), newList, assetType)
            activity.replaceAssets(dest, newList)
            if (activity.currentPage == page) {
                activity.assetAdapter?.updateData(dest, page)
                activity.updateButtons()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

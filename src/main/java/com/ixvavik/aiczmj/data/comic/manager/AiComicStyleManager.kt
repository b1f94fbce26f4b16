/*
 * Fetches the comic style list, keeps the latest copy in memory, and turns it into picker entries
 * on request. The fetch replaces the held list as a whole, and readers map it under the same lock,
 * so they see the old or the new list but never a mix.
 */
package com.ixvavik.aiczmj.data.comic.manager

import android.app.Activity
import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.callback.RequestCallback
import com.ixvavik.aiczmj.callback.ResultCallback
import com.ixvavik.aiczmj.network.bean.AiComicStyleBean
import com.ixvavik.aiczmj.network.bean.ComicStyle
import com.ixvavik.aiczmj.utils.GsonUtils
import org.json.JSONObject

/**
 * Holds the AI comic styles fetched from the server (1353) for the style picker and the editor.
 */
object AiComicStyleManager {

    private val styles = mutableListOf<AiComicStyleBean>()

    /**
     * The held styles, the one named selectedName marked as selected.
     */
    fun getStyleList(selectedName: String?): List<ComicStyle> = synchronized(styles) {
        // Styles with blank names are left out, null id or cover become empty strings, and a null
        // selectedName selects none.
        styles.filter { !it.name.isNullOrBlank() }.map {
            ComicStyle(it.id.orEmpty(), it.name.orEmpty(), it.coverurl.orEmpty(), it.name == selectedName)
        }
    }

    fun fetchRemoteStyles(activity: Activity, callback: ResultCallback<List<AiComicStyleBean?>>) {
        val params = mapOf("appid" to "andaiczmj")
        ApiClient2.request(activity, "1353", GsonUtils.beanToJson(params), object : RequestCallback {
            override fun onSuccess(response: String?) {
                val list = parse(response)
                // The held list is replaced even when parsing yields nothing, so an unreadable
                // answer empties it.
                synchronized(styles) {
                    styles.clear()
                    styles.addAll(list)
                }
                callback.onSuccess(list)
            }

            override fun onFailed(msg: String?) {
                callback.onError(msg)
            }
        })
    }

    private fun parse(response: String?): List<AiComicStyleBean> = runCatching {
        val root = JSONObject(response ?: "")
        // The list is read under data when present, else from the root. A missing list, bad JSON
        // or a null response gives an empty list, and non-object entries are skipped.
        val data = root.optJSONObject("data") ?: root
        val array = data.optJSONArray("list") ?: return emptyList()
        (0 until array.length()).mapNotNull { i ->
            val obj = array.optJSONObject(i) ?: return@mapNotNull null
            AiComicStyleBean(obj.optString("id"), obj.optString("name"), obj.optString("coverurl"))
        }
    }.getOrDefault(emptyList())
}

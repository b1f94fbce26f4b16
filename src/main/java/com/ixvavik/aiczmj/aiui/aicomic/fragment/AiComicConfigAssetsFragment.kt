/*
 * Shows a two-level picker in a two-column grid: a list of works from request "13212", headed by a
 * fixed entry for the current work, then the assets of a tapped work from request "13232",
 * filtered to one asset type. The hosting activity, if it implements Host, is told when the
 * selection changes or is cleared and whether the asset level is showing. showingAssetDetail and
 * scriptId together record which level is bound and which work the last asset request targeted.
 * Only bindFolderList and bindAssetList switch levels and replace the RecyclerView adapter.
 * Arguments come from newInstance, views exist from onViewCreated, and the first request starts in
 * onLazyLoad.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.aicomic.adapter.AiComicConfigImageAdapter
import com.ixvavik.aiczmj.aiui.aicomic.adapter.AssetGridAdapter
import com.ixvavik.aiczmj.aiui.aicomic.adapter.AssetGridItem
import com.ixvavik.aiczmj.aiui.aicomic.adapter.GridSpacingItemDecoration
import com.ixvavik.aiczmj.aiui.aicomic.model.AiComicConfigImageItem
import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.callback.RequestCallback
import com.ixvavik.aiczmj.network.bean.ComicAsset
import com.hjq.toast.Iu4e28IL11
import com.scwang.smartrefresh.layout.LliL.LiliIlll
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashSet

/**
 * AI漫剧-配置-选择资产 二级页
 * 先按作品列目录（api13212），点进作品后再请求 api13232；类型筛选沿用传入的 assetType
 */
class AiComicConfigAssetsFragment : LazyLoadFragment() {

    /**
     * Callbacks for the hosting activity; when the activity does not implement them, host is null
     * and every call is skipped.
     */
    interface Host {
        fun getSelectedAssetItemId(): String
        fun onConfigAssetItemSelected(item: AiComicConfigImageItem)
        fun onConfigAssetSelectionCleared()
        fun onConfigAssetNavigationChanged(canGoBack: Boolean)
    }

    /**
     * Resolved on each access rather than cached, so it follows the attached activity and is null
     * once detached.
     */
    private val host: Host?
        get() = activity as? Host

    /**
     * Assigned in onViewCreated; any access before that throws.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var loadingBar: ProgressBar
    private lateinit var smartRefreshLayout: SmartRefreshLayout

    /**
     * Work whose assets were last requested, blank while the folder level is bound; callbacks
     * compare against it to drop stale responses.
     */
    private var scriptId: String = ""
    /**
     * Raw argument value; read it through currentAssetType, which maps anything outside 1..3 to 1.
     */
    private var assetType: Int = 1
    /** 当前作品ID（由参数传入，作为“本作品资产”的入口） */
    private var currentLibraryScriptId: String = ""
    /**
     * Set only while the asset level is bound; bindFolderList resets it to null.
     */
    private var imageAdapter: AiComicConfigImageAdapter? = null
    /** false=当前作品固定入口 + 作品列表；true=具体作品的资产卡片 */
    private var showingAssetDetail = false
    /**
     * Zero when the argument is missing.
     */
    private var placeholderRes: Int = 0

    /**
     * Works from the last successful folder request; emptied on failure so the grid does not keep
     * outdated works.
     */
    private val folderItems = mutableListOf<AssetGridItem>()
    /**
     * Passed by reference to AiComicConfigImageAdapter, so it is refilled in place instead of
     * replaced.
     */
    private val items = mutableListOf<AiComicConfigImageItem>()

    /**
     * With a current work ID and three fetched works this yields four cards, the fixed one first;
     * its createTime field carries a subtitle instead of a date.
     */
    private fun buildFolderDisplayItems(): List<AssetGridItem> {
        val result = mutableListOf<AssetGridItem>()
        // 如果当前作品ID无效，就不要在作品列表里展示固定入口。
        if (!currentLibraryScriptId.isBlank()) {
            result.add(
                AssetGridItem(
                    id = CURRENT_WORK_ID,
                    name = "本作品资产",
                    createTime = "当前作品的${currentAssetLabel()}",
                    coverUrl = ""
                )
            )
        }
        result.addAll(folderItems)
        return result
    }

    /**
     * Goes through currentAssetType, so an argument such as 7 is treated as 1 and gets the
     * character label.
     */
    private fun currentAssetLabel(): String = when (currentAssetType()) {
        1 -> "角色"
        2 -> "场景"
        3 -> "道具"
        else -> "资产"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt gives 0 for a missing key in a present bundle; the fallback to 1 applies only
        // when there are no arguments, and 0 is later treated as 1.
        assetType = arguments?.getInt(ARG_ASSET_TYPE) ?: 1
        currentLibraryScriptId = arguments?.getString(ARG_SCRIPT_ID).orEmpty()
        placeholderRes = arguments?.getInt(ARG_PLACEHOLDER_RES) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_ai_comic_config_assets, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.rv_items)
        emptyView = view.findViewById(R.id.tv_empty)
        loadingBar = view.findViewById(R.id.pb_loading)
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout)
        smartRefreshLayout.IiIll丨Li(false)
        // The listener forwards to onRefresh, which reloads whichever level is bound.
        smartRefreshLayout.丨1i丨11 { onRefresh(it) }

        recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        // Adds the spacing decoration only when none exists, so the gaps are never doubled.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(
                GridSpacingItemDecoration(
                    spanCount = 2,
                    spacing = dip(8),
                    includeEdge = true,
                    topSpacing = dip(8)
                )
            )
        }

        // Keeps the empty text hidden until a request binds one of the levels.
        updateEmpty(false)
    }

    /**
     * Always starts at the folder level, whatever was shown before.
     */
    override fun onLazyLoad() {
        // 默认进入“作品列表（目录）”
        requestAssetFolders()
    }

    /**
     * At the asset level scriptId is unchanged, so requestAssets sees no card change and the
     * host's selection survives the refresh.
     */
    private fun onRefresh(refreshLayout: LiliIlll) {
        // 资产二级页：下拉只刷新当前层级（目录 or 资产列表）
        if (showingAssetDetail) {
            val tip = if (scriptId == currentLibraryScriptId && !currentLibraryScriptId.isBlank()) {
                "本作品暂无${currentAssetLabel()}资产"
            } else {
                "该作品暂无${currentAssetLabel()}资产"
            }
            requestAssets(scriptId, tip)
        } else {
            requestAssetFolders()
        }
    }

    /**
     * 能回到“作品列表”时返回 true，否则返回 false。
     */
    fun goBackToFolderList(): Boolean {
        if (!showingAssetDetail) return false
        bindFolderList()
        return true
    }

    // ---------- 目录请求（api13212） ----------

    private fun requestAssetFolders() {
        // Both guards stop a request when there is no activity to pass to ApiClient2.
        if (!isAdded) return
        val ctx = activity ?: return
        showLoading(true)
        // Asks only for the first page of 50 works, so works beyond that are not listed.
        val params = HashMap<String, Any>().apply {
            put("pageNum", 1)
            put("pageSize", 50)
            put("statusList", "3,4,5,6,7,8,9,10,11,12")
        }
        ApiClient2.request(ctx, "13212", params, object : RequestCallback {
            override fun onFailed(msg: String?) {
                // Callbacks can arrive after the fragment has been removed; touching views then is
                // skipped.
                if (!isAdded) return
                showLoading(false)
                smartRefreshLayout.ILiLIlii(false)
                // After a failure the grid shows only the fixed entry, or the empty text if there
                // is no current work ID.
                folderItems.clear()
                bindFolderList()
                if (!msg.isNullOrBlank()) Iu4e28IL11.iiI1(msg)
            }

            override fun onSuccess(response: String?) {
                if (!isAdded) return
                showLoading(false)
                smartRefreshLayout.ILiLIlii(true)
                folderItems.clear()
                folderItems.addAll(parseFolderList(response))
                // 回到作品目录列表
                bindFolderList()
            }
        })
    }

    /**
     * Prefers scriptId over id and skips entries that have neither; the name falls back through
     * scriptName, assetName and name to a default, and the date falls back from createTime to
     * updateTime.
     */
    private fun parseFolderList(raw: String?): List<AssetGridItem> {
        if (raw.isNullOrBlank()) return emptyList()
        val arr = findListArray(raw) ?: return emptyList()
        val list = ArrayList<AssetGridItem>()
        for (i in 0 until arr.length()) {
            val item = arr.optJSONObject(i) ?: continue
            // 优先用 scriptId 作为 cardId，缺省时用 id
            val id = item.optString("scriptId").ifBlank { item.optString("id") }
            if (id.isBlank()) continue
            val name = item.optString("scriptName")
                .ifBlank { item.optString("assetName") }
                .ifBlank { item.optString("name") }
                .ifBlank { "未命名" }
            val time = item.optString("createTime").ifBlank { item.optString("updateTime") }
            val createTime = normalizeDate(time)
            // Only assetUrl is used as the cover; a literal "null" becomes an empty URL.
            val coverUrl = optSafeString(item, "assetUrl")
            list.add(AssetGridItem(id = id, name = name, createTime = createTime, coverUrl = coverUrl))
        }
        return list
    }

    /**
     * Dashes become dots and everything from the first space on is dropped, so "yyyy-MM-dd
     * HH:mm:ss" becomes "yyyy.MM.dd"; text without a space keeps its full length.
     */
    private fun normalizeDate(raw: String): String {
        if (raw.isBlank()) return ""
        return raw.replace("-", ".").substringBefore(" ")
    }

    // ---------- 资产列表请求（api13232） ----------

    private fun requestAssets(targetScriptId: String, emptyMessage: String) {
        // Blank targets are ignored, including a tap on the fixed entry when the current work ID
        // is blank.
        if (!isAdded || targetScriptId.isBlank()) return
        val ctx = activity ?: return
        // Coming from the folder level scriptId is blank, so every tap there counts as a change
        // and clears the host's selection.
        val changedCard = scriptId != targetScriptId
        // Set before the request, so if the user taps another work before a reply arrives, the
        // older reply fails the equality check below and is dropped.
        scriptId = targetScriptId
        if (changedCard) {
            host?.onConfigAssetSelectionCleared()
        }
        showLoading(true)
        ApiClient2.request(
            ctx,
            "13232",
            buildAssetRequestParams(targetScriptId),
            object : RequestCallback {
                override fun onFailed(msg: String?) {
                    if (!isAdded) return
                    showLoading(false)
                    smartRefreshLayout.ILiLIlii(false)
                    if (scriptId != targetScriptId) return
                    // On the folder level, resetting scriptId makes the next request count as a
                    // card change, so the selection is cleared even when the same card is tapped again.
                    if (!showingAssetDetail) scriptId = ""
                    if (!msg.isNullOrBlank()) Iu4e28IL11.iiI1(msg)
                }

                override fun onSuccess(response: String?) {
                    if (!isAdded) return
                    showLoading(false)
                    smartRefreshLayout.ILiLIlii(true)
                    if (scriptId != targetScriptId) return
                    val parsed = parseAssets(response)
                    // An empty result does not switch levels: the folder list or the previous
                    // assets stay on screen and only the message is shown.
                    if (parsed.isEmpty()) {
                        if (!showingAssetDetail) scriptId = ""
                        Iu4e28IL11.iiI1(emptyMessage)
                        return
                    }
                    items.clear()
                    items.addAll(parsed)
                    bindAssetList()
                    // The adapter is new, so the host's current selection is applied again to keep
                    // the highlight after a refresh.
                    imageAdapter?.setSelectedId(host?.getSelectedAssetItemId().orEmpty())
                }
            }
        )
    }

    private fun buildAssetRequestParams(targetScriptId: String): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["scriptId"] = targetScriptId
        // assetType 留空不限类型，解析时按当前类型取对应数组
        params["assetType"] = ""
        // Only status 3 is requested; parseAssets also uses 3 when an entry has no status.
        params["status"] = 3
        return params
    }

    /**
     * Reads "data" if present, otherwise the root, and picks "characters", "scenes" or "props" by
     * type; the image falls back from affirmAssetImg to assetUrl. Malformed JSON yields an empty
     * list, which callers treat the same as no assets.
     */
    private fun parseAssets(response: String?): List<AiComicConfigImageItem> {
        if (response.isNullOrBlank()) return emptyList()
        return try {
            val json = JSONObject(response)
            val data = json.optJSONObject("data") ?: json
            val key = when (currentAssetType()) {
                2 -> "scenes"
                3 -> "props"
                else -> "characters"  // 默认用角色类型名称
            }
            val array = data.optJSONArray(key) ?: JSONArray()
            val out = ArrayList<AiComicConfigImageItem>()
            val seen = HashSet<String>()
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                val imageUrl = optSafeString(item, "affirmAssetImg")
                    .ifBlank { optSafeString(item, "assetUrl") }
                val asset = ComicAsset(
                    id = optSafeString(item, "id"),
                    assetName = optSafeString(item, "assetName"),
                    assetAlias = optSafeString(item, "assetAlias"),
                    assetPrompt = optSafeString(item, "assetPrompt"),
                    affirmAssetImg = imageUrl,
                    assetType = item.optInt("assetType", currentAssetType()),
                    status = item.optInt("status", 3)
                )
                // Entries without an ID cannot be selected, so they are skipped.
                if (asset.id.isBlank()) continue
                out.add(
                    AiComicConfigImageItem(
                        id = asset.id,
                        name = asset.assetName.orEmpty().ifBlank { "未命名" },
                        imageUrl = imageUrl,
                        prompt = asset.assetPrompt.orEmpty(),
                        asset = asset
                    )
                )
            }
            // seen.add returns false for a repeated ID, so IDs a, b, a yield a, b and the first
            // entry wins.
            out.filter { seen.add(it.id) }
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun currentAssetType(): Int {
        return when (assetType) {
            2, 3, 1 -> assetType
            else -> 1
        }
    }

    /**
     * Builds a new adapter each time; a tap marks the card in the adapter first and then passes it
     * to the host.
     */
    private fun bindAssetList() {
        showingAssetDetail = true
        host?.onConfigAssetNavigationChanged(true)
        emptyView.text = "暂无资产"
        imageAdapter = AiComicConfigImageAdapter(
            items = items,
            placeholderRes = placeholderRes,
            canDelete = false,
            onImageClick = { item ->
                imageAdapter?.setSelectedId(item.id)
                host?.onConfigAssetItemSelected(item)
            }
        )
        recyclerView.adapter = imageAdapter
        updateEmpty(items.isEmpty())
    }

    /**
     * Resets scriptId and the host's selection and reports that back is no longer possible; this
     * runs on every folder bind, including refreshes and failures.
     */
    private fun bindFolderList() {
        showingAssetDetail = false
        scriptId = ""
        host?.onConfigAssetSelectionCleared()
        host?.onConfigAssetNavigationChanged(false)
        imageAdapter = null
        emptyView.text = "暂无资产库"
        val displayItems = buildFolderDisplayItems()
        recyclerView.adapter = AssetGridAdapter(
            items = displayItems,
            canDelete = false,
            showTagsUnderName = true,
            onItemClick = { item ->
                if (item.id == CURRENT_WORK_ID) {
                    // 当前作品ID为空时给出提示
                    if (currentLibraryScriptId.isBlank()) {
                        Iu4e28IL11.iiI1("未获取到当前作品ID")
                    } else {
                        // The message distinguishes the current work from other works; both use
                        // the type label.
                        requestAssets(currentLibraryScriptId, "本作品暂无${currentAssetLabel()}资产")
                    }
                } else {
                    // 进入具体作品，拉取其资产
                    requestAssets(item.id, "该作品暂无${currentAssetLabel()}资产")
                }
            }
        )
        updateEmpty(displayItems.isEmpty())
    }

    private fun updateEmpty(empty: Boolean) {
        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
    }

    private fun showLoading(show: Boolean) {
        loadingBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * org.json returns the text "null" for JSON null, so that text, in any case and with
     * surrounding spaces, is read as the default.
     */
    private fun optSafeString(json: JSONObject, key: String, default: String = ""): String {
        val v = json.optString(key, default)
        return if (v.trim().equals("null", ignoreCase = true)) default else v
    }

    /**
     * Takes an array as is, or from an object the first array found under list, records, rows or
     * data, in that order.
     */
    private fun resolveArray(node: Any?): JSONArray? {
        return when (node) {
            is JSONArray -> node
            is JSONObject -> {
                node.optJSONArray("list")
                    ?: node.optJSONArray("records")
                    ?: node.optJSONArray("rows")
                    ?: node.optJSONArray("data")
            }
            else -> null
        }
    }

    /**
     * Tries data, then list, then the root object, so {"data":{"records":[...]}} resolves through
     * data to records; text that is not an object is parsed as a bare array, and null is returned
     * if that fails too.
     */
    private fun findListArray(raw: String): JSONArray? {
        return try {
            val root = JSONObject(raw)
            resolveArray(root.opt("data"))
                ?: resolveArray(root.opt("list"))
                ?: resolveArray(root)
        } catch (e: Exception) {
            try {
                JSONArray(raw)
            } catch (e2: Exception) {
                null
            }
        }
    }

    /**
     * Truncates toward zero, so 8 at density 2.75 gives 22 pixels.
     */
    private fun dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    companion object {
        // Marks the fixed entry in the folder grid; a real work whose ID equals it would be
        // treated as the current work.
        private const val CURRENT_WORK_ID = "__current_work__"
        private const val ARG_ASSET_TYPE = "arg_asset_type"
        private const val ARG_SCRIPT_ID = "arg_script_id"
        private const val ARG_PLACEHOLDER_RES = "arg_placeholder_res"

        // Puts all three values in the arguments that onCreate reads; a fragment created without
        // them falls back to type 1 and a blank current work.
        fun newInstance(assetType: Int, scriptId: String, placeholderRes: Int): AiComicConfigAssetsFragment {
            return AiComicConfigAssetsFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_ASSET_TYPE, assetType)
                    putString(ARG_SCRIPT_ID, scriptId)
                    putInt(ARG_PLACEHOLDER_RES, placeholderRes)
                }
            }
        }
    }
}

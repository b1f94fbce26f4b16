/*
 * Lets the user pick one image from a server asset library in a three-column grid, optionally
 * filtered by gender through a row of tabs. Arguments set by newInstance are read in onCreate, and
 * the views are wired in onViewCreated. The first load comes from onLazyLoad, and each change of
 * gender tab calls requestLibrary again. A pick is marked in the adapter and reported to the
 * hosting activity through Host. After each load, the activity's current selection id is applied
 * again to the new list. Only the first page is ever requested.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.Iu4e28IL11
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.aicomic.adapter.AiComicConfigImageAdapter
import com.ixvavik.aiczmj.aiui.aicomic.adapter.CategoryTabAdapter
import com.ixvavik.aiczmj.aiui.aicomic.adapter.GridSpacingItemDecoration
import com.ixvavik.aiczmj.aiui.aicomic.model.AiComicConfigImageItem
import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.callback.RequestCallback
import com.ixvavik.aiczmj.utils.GsonUtils
import org.json.JSONObject

/**
 * AI漫剧-配置-「角色库/场景库/道具库」页：资源库（1351）里选一张图，角色可按性别筛选。
 */
class AiComicConfigLibraryFragment : LazyLoadFragment() {

    /**
     * The hosting activity implements this interface to supply the currently selected id and to
     * receive each new pick.
     */
    interface Host {
        fun getSelectedLibraryItemId(): String
        fun onConfigLibraryItemSelected(item: AiComicConfigImageItem)
    }

    /**
     * This is null when the activity does not implement Host. In that case picks are not reported,
     * and the selected id applied after a load falls back to an empty string.
     */
    private val host: Host?
        get() = activity as? Host

    private lateinit var rvGender: RecyclerView
    private lateinit var rvItems: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var pbLoading: ProgressBar
    private var imageAdapter: AiComicConfigImageAdapter? = null
    private var genderAdapter: CategoryTabAdapter? = null
    private val items = mutableListOf<AiComicConfigImageItem>()

    private var assetType = 1
    private var placeholderRes = 0
    private var showGender = false
    private var gender = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give asset type 1, no placeholder and no gender row.
        assetType = arguments?.getInt(ARG_ASSET_TYPE, 1) ?: 1
        placeholderRes = arguments?.getInt(ARG_PLACEHOLDER_RES) ?: 0
        showGender = arguments?.getBoolean(ARG_SHOW_GENDER) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_ai_comic_config_library, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvGender = view.findViewById(R.id.rv_gender)
        rvItems = view.findViewById(R.id.rv_items)
        tvEmpty = view.findViewById(R.id.tv_empty)
        pbLoading = view.findViewById(R.id.pb_loading)

        rvGender.visibility = if (showGender) View.VISIBLE else View.GONE
        if (showGender) {
            // The tab index becomes the gender value sent, so the first tab sends 0 and the next
            // two send 1 and 2. Tapping the tab that is already active does nothing.
            genderAdapter = CategoryTabAdapter(listOf("全部", "男性", "女性"), 14f) { index ->
                if (gender != index) {
                    gender = index
                    requestLibrary()
                }
            }
            rvGender.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            rvGender.adapter = genderAdapter
        }
        rvItems.layoutManager = GridLayoutManager(requireContext(), 3)
        // The spacing is 8 dp passed through dip, which gives 12 px at density 1.5.
        rvItems.addItemDecoration(GridSpacingItemDecoration(3, dip(8), true, dip(8)))
        imageAdapter = AiComicConfigImageAdapter(items, placeholderRes, false) { item ->
            imageAdapter?.setSelectedId(item.id)
            host?.onConfigLibraryItemSelected(item)
        }
        rvItems.adapter = imageAdapter
    }

    override fun onLazyLoad() {
        requestLibrary()
    }

    private fun requestLibrary() {
        // With no activity the request is skipped and the loading bar is left as it was.
        val ctx = activity ?: return
        // The gender is captured so a response can be checked against the gender that is current
        // when it arrives. If the user taps tab 1 and then tab 2 before the first answer comes
        // back, that answer is dropped because gender is then 2.
        val requestGender = gender
        // This keeps the highlighted tab in step even when the call comes from onLazyLoad. When
        // the gender row is off, genderAdapter is null and the call does nothing.
        genderAdapter?.setActiveIndex(gender)
        pbLoading.visibility = View.VISIBLE
        val params = mapOf(
            "belongtype" to assetType,
            "page" to 1,
            "pagesize" to PAGE_SIZE,
            "keyword" to "",
            "typeid" to "",
            "gender" to gender,
            "appid" to "andaiczmj"
        )
        ApiClient2.request(ctx, "1351", GsonUtils.beanToJson(params), object : RequestCallback {
            override fun onSuccess(response: String?) {
                // The response is also dropped once the fragment is no longer added, since its
                // views may be gone.
                if (!isAdded || requestGender != gender) return
                pbLoading.visibility = View.GONE
                // The list is cleared and refilled in place because items is the list instance
                // that was handed to the adapter.
                items.clear()
                items.addAll(parseItems(response))
                // The host's current selection is passed to the adapter after the swap.
                imageAdapter?.setSelectedId(host?.getSelectedLibraryItemId().orEmpty())
                tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onFailed(msg: String?) {
                if (!isAdded || requestGender != gender) return
                pbLoading.visibility = View.GONE
                // On failure the previous items are kept, so the empty text shows only if there
                // were none before.
                tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                if (!msg.isNullOrBlank()) Iu4e28IL11.iiI1(msg)
            }
        })
    }

    /**
     * The list is read from data.list, or from list at the root when there is no data object. Null
     * or unparseable input yields an empty list. Entries that are not objects or have a blank id
     * are skipped. A blank coverurl falls back to coverUrl, and a blank name falls back to 未命名.
     * For example, {"list":[{"id":"7","coverUrl":"u"}]} gives one item with id 7, name 未命名 and
     * image u.
     */
    private fun parseItems(response: String?): List<AiComicConfigImageItem> = runCatching {
        val root = JSONObject(response ?: "")
        val array = (root.optJSONObject("data") ?: root).optJSONArray("list") ?: return emptyList()
        (0 until array.length()).mapNotNull { i ->
            val obj = array.optJSONObject(i) ?: return@mapNotNull null
            val id = obj.optString("id")
            if (id.isBlank()) return@mapNotNull null
            val cover = obj.optString("coverurl").ifBlank { obj.optString("coverUrl") }
            AiComicConfigImageItem(id, obj.optString("name").ifBlank { "未命名" }, cover)
        }
    }.getOrDefault(emptyList())

    /**
     * The result is truncated, not rounded: 3 dp at density 2.625 is 7.875, which becomes 7 px.
     */
    private fun dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    companion object {
        // This is the size of the single page that is requested.
        private const val PAGE_SIZE = 60
        private const val ARG_ASSET_TYPE = "arg_asset_type"
        private const val ARG_PLACEHOLDER_RES = "arg_placeholder_res"
        private const val ARG_SHOW_GENDER = "arg_show_gender"

        // The values are stored as arguments so they survive recreation of the fragment, and
        // onCreate reads them back.
        fun newInstance(assetType: Int, placeholderRes: Int, showGender: Boolean) = AiComicConfigLibraryFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_ASSET_TYPE, assetType)
                putInt(ARG_PLACEHOLDER_RES, placeholderRes)
                putBoolean(ARG_SHOW_GENDER, showGender)
            }
        }
    }
}

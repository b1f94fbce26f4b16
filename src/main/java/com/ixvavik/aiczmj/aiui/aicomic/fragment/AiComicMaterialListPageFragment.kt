/*
 * Shows a two-column grid of material resources loaded page by page through ApiClient2. A category
 * page uses command 1351, and a favorites page uses command 1352 with action "list". Arguments
 * from newInstance are read in onCreate, and onViewCreated wires the views, the adapter and the
 * two reload lambdas. The first network load waits for onResume. requestResourceList owns the
 * paging state (currentPage, total, isLoading) over the shared resourceItems list. Favorite
 * toggles go through toggleFavorite, which reports to a Host parent, while
 * onExternalFavoriteChanged and updateSearchKeyword let callers outside this fragment push
 * favorite and keyword changes in.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aidraw.UserManager
import com.ixvavik.aiczmj.aiui.aicomic.adapter.GridSpacingItemDecoration
import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.callback.RequestCallback
import com.ixvavik.aiczmj.utils.GsonUtils
import com.ixvavik.aiczmj.utils.Utils
import com.hjq.toast.Iu4e28IL11
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.json.JSONArray
import org.json.JSONObject

class AiComicMaterialListPageFragment : Fragment() {

    /**
     * Implemented by the parent fragment. toggleFavorite notifies it only after the server accepts
     * a change; if the parent does not implement Host, the notification is skipped.
     */
    interface Host {
        fun onFavoriteChanged(sourceFragment: AiComicMaterialListPageFragment, resourceId: String, favorite: Boolean)
    }

    companion object {
        private const val ARG_BELONG_TYPE = "arg_belong_type"
        private const val ARG_PLACEHOLDER_RES = "arg_placeholder_res"
        private const val ARG_TAB_TITLE = "arg_tab_title"
        private const val ARG_CATEGORY_ID = "arg_category_id"
        private const val ARG_CATEGORY_NAME = "arg_category_name"
        private const val ARG_IS_FAVORITE = "arg_is_favorite"
        private const val PAGE_SIZE = 20

        /**
         * All values go into the arguments Bundle, so they are restored with the fragment;
         * onCreate reads them back into the fields below.
         */
        fun newInstance(
            belongType: Int,
            placeholderRes: Int,
            tabTitle: String,
            categoryId: String,
            categoryName: String,
            isFavoriteMode: Boolean
        ): AiComicMaterialListPageFragment {
            return AiComicMaterialListPageFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_BELONG_TYPE, belongType)
                    putInt(ARG_PLACEHOLDER_RES, placeholderRes)
                    putString(ARG_TAB_TITLE, tabTitle)
                    putString(ARG_CATEGORY_ID, categoryId)
                    putString(ARG_CATEGORY_NAME, categoryName)
                    putBoolean(ARG_IS_FAVORITE, isFavoriteMode)
                }
            }
        }
    }

    private var belongType: Int = 0
    private var placeholderRes: Int = 0
    private var tabTitle: String = ""
    private var categoryId: String = ""
    private var categoryName: String = ""
    private var isFavoriteMode: Boolean = false
    /**
     * Always stored trimmed. Each request captures it so that a response for an older keyword can
     * be discarded.
     */
    private var currentKeyword: String = ""
    /**
     * Set on the first onResume; until then, keyword and external favorite changes only record
     * state and never start a request.
     */
    private var hasLoadedInitialData = false
    /**
     * Records a refresh deferred while the fragment was not resumed; onResume consumes it once.
     */
    private var pendingRefreshAfterResume = false
    /**
     * One-based page to request next; it advances only when a page returns items, so an empty page
     * is asked for again on the next load-more.
     */
    private var currentPage = 1
    /**
     * Value from resolveTotal: 0 means nothing known or nothing there, and Int.MAX_VALUE means the
     * end has not been seen yet.
     */
    private var total = 0
    /**
     * Blocks overlapping list requests; both callbacks clear it.
     */
    private var isLoading = false

    private lateinit var rvList: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var pbLoading: ProgressBar
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var cardAdapter: MaterialCardAdapter

    /**
     * The adapter holds this same list instance, so every mutation here must be followed by
     * notifyDataSetChanged.
     */
    private val resourceItems = mutableListOf<MaterialResourceItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to 0, and a belongType of 0 makes requestResourceList show
        // the empty state without any network call.
        belongType = arguments?.getInt(ARG_BELONG_TYPE) ?: 0
        placeholderRes = arguments?.getInt(ARG_PLACEHOLDER_RES) ?: 0
        tabTitle = arguments?.getString(ARG_TAB_TITLE).orEmpty()
        categoryId = arguments?.getString(ARG_CATEGORY_ID).orEmpty()
        categoryName = arguments?.getString(ARG_CATEGORY_NAME).orEmpty()
        isFavoriteMode = arguments?.getBoolean(ARG_IS_FAVORITE) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_ai_comic_material_type_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvList = view.findViewById(R.id.rv_material_list)
        tvEmpty = view.findViewById(R.id.tv_empty)
        pbLoading = view.findViewById(R.id.pb_loading)
        refreshLayout = view.findViewById(R.id.smart_refresh_layout)

        // Span count 2 matches the span count given to GridSpacingItemDecoration in
        // addGridSpacingIfNeeded.
        rvList.layoutManager = GridLayoutManager(requireContext(), 2)
        addGridSpacingIfNeeded(rvList)

        // The first callback opens the preview dialog and the second toggles the favorite; both
        // receive the tapped item.
        cardAdapter = MaterialCardAdapter(
            placeholderRes,
            resourceItems,
            { item -> showPreviewDialog(item.name, item.imageUrl) },
            { item -> toggleFavorite(item) }
        )
        rvList.adapter = cardAdapter

        // The lambda given to 丨1i丨11 reloads from page 1, while the one given to lliI appends the
        // next page.
        refreshLayout.丨1i丨11 { requestResourceList(true) }
        refreshLayout.lliI { requestResourceList(false) }

        // Sets the message text but keeps it hidden until a load decides whether the list is
        // empty.
        updateEmptyState(currentEmptyMessage(), false)
    }

    override fun onResume() {
        super.onResume()
        // Later resumes reload only when a keyword or favorite change was deferred while the page
        // was not resumed.
        if (!hasLoadedInitialData) {
            hasLoadedInitialData = true
            requestResourceList(isRefresh = true)
        } else if (pendingRefreshAfterResume) {
            pendingRefreshAfterResume = false
            requestResourceList(isRefresh = true)
        }
    }

    /**
     * An unchanged keyword after trimming is ignored; for example " cat " after "cat" sends no
     * request. Before the first load, only the keyword is stored and the initial load picks it up.
     */
    fun updateSearchKeyword(keyword: String) {
        val normalizedKeyword = keyword.trim()
        if (normalizedKeyword == currentKeyword) return
        currentKeyword = normalizedKeyword
        if (!hasLoadedInitialData) return
        if (isResumed) {
            requestResourceList(isRefresh = true)
        } else {
            pendingRefreshAfterResume = true
        }
    }

    /**
     * Before onViewCreated the adapter is uninitialized. In that case only a favorites page that
     * gains an item marks a refresh, and only if it has loaded once already.
     */
    fun onExternalFavoriteChanged(resourceId: String, favorite: Boolean) {
        if (!::cardAdapter.isInitialized) {
            if (isFavoriteMode && favorite) {
                pendingRefreshAfterResume = hasLoadedInitialData
            }
            return
        }

        var changed = false
        // On a favorites page, removals are applied locally. An added favorite needs a reload,
        // because its data is not in this list.
        if (isFavoriteMode) {
            if (!favorite) {
                changed = resourceItems.removeAll { it.id == resourceId }
                if (changed) {
                    cardAdapter.notifyDataSetChanged()
                    updateEmptyState(currentEmptyMessage(), resourceItems.isEmpty())
                    // Passing 0 as the returned size makes hasNoMoreData judge from total and the
                    // shrunken list.
                    refreshLayout.iiLl丨11LI(hasNoMoreData(pageSizeReturned = 0))
                }
            } else {
                // Deferred only when the page has loaded before; if resumed, the flag is cleared
                // and the reload runs now.
                pendingRefreshAfterResume = hasLoadedInitialData
                if (isResumed) {
                    pendingRefreshAfterResume = false
                    requestResourceList(isRefresh = true)
                }
            }
            return
        }

        // Every item with that id is updated, and the adapter is notified only if any flag
        // actually flipped.
        resourceItems.forEach { item ->
            if (item.id == resourceId && item.isFavorite != favorite) {
                item.isFavorite = favorite
                changed = true
            }
        }
        if (changed) {
            cardAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Guards run in order: no belongType, a request already in flight, load-more past a known
     * total, then favorites while logged out. Each guard ends the current refresh state before
     * returning.
     */
    private fun requestResourceList(isRefresh: Boolean) {
        if (!isAdded) return
        if (belongType <= 0) {
            showLoadingOverlay(false)
            if (isRefresh) {
                resourceItems.clear()
                cardAdapter.notifyDataSetChanged()
                updateEmptyState(currentEmptyMessage(), true)
                refreshLayout.ILiLIlii(true)
                refreshLayout.iiLl丨11LI(true)
            } else {
                refreshLayout.iIII1()
            }
            return
        }
        // A second trigger while loading is not queued; its gesture is simply closed as
        // unsuccessful.
        if (isLoading) {
            finishRefreshState(isRefresh, false, pageSizeReturned = 0)
            return
        }
        // With total at Int.MAX_VALUE the size never reaches it, so load-more continues until a
        // short page arrives.
        if (!isRefresh && total > 0 && resourceItems.size >= total) {
            refreshLayout.iIII1()
            return
        }
        if (isFavoriteMode && !UserManager.getInstance().isLogin) {
            if (isRefresh) {
                currentPage = 1
                total = 0
                resourceItems.clear()
                cardAdapter.notifyDataSetChanged()
                showLoadingOverlay(false)
                updateEmptyState("请先登录后查看收藏", true)
                refreshLayout.ILiLIlii(true)
                refreshLayout.iiLl丨11LI(true)
            } else {
                refreshLayout.iIII1()
            }
            return
        }

        // Set before the request and reset at the top of both callbacks.
        isLoading = true
        if (isRefresh) {
            currentPage = 1
            total = 0
            refreshLayout.IL丨L()
            // The overlay appears only when the list is empty, so existing cards stay visible
            // during a refresh.
            showLoadingOverlay(resourceItems.isEmpty())
        }

        val requestKeyword = currentKeyword
        // Favorites mode sends a blank typeid plus action "list" on command 1352; category mode
        // sends categoryId on 1351.
        val params = hashMapOf<String, Any?>(
            "belongtype" to belongType,
            "page" to currentPage,
            "pagesize" to PAGE_SIZE,
            "keyword" to requestKeyword,
            "typeid" to if (isFavoriteMode) "" else categoryId,
            "gender" to 0,
            "appid" to "andaiczmj"
        )
        if (isFavoriteMode) {
            params["action"] = "list"
        }
        val paramsJson = GsonUtils.beanToJson(params)
        val command = if (isFavoriteMode) "1352" else "1351"
        ApiClient2.request(requireActivity(), command, paramsJson, object : RequestCallback {
            override fun onSuccess(response: String?) {
                if (!isAdded) return
                isLoading = false
                // The keyword changed while this request was in flight, so the result is dropped.
                // isLoading was already cleared above, which lets the new refresh with the latest
                // keyword pass the isLoading guard.
                if (requestKeyword != currentKeyword) {
                    finishRefreshState(isRefresh, false, pageSizeReturned = 0)
                    requestResourceList(isRefresh = true)
                    return
                }
                showLoadingOverlay(false)
                // Never throws: a blank or malformed response becomes an empty page with total 0.
                val pageData = parseLibraryPage(response)
                if (isRefresh) {
                    resourceItems.clear()
                }
                resourceItems.addAll(pageData.items)
                total = resolveTotal(
                    serverTotal = pageData.total,
                    currentSize = resourceItems.size,
                    pageSizeReturned = pageData.items.size,
                    pageSize = PAGE_SIZE
                )
                // An empty page leaves currentPage unchanged, so the same page is requested again
                // later.
                if (pageData.items.isNotEmpty()) {
                    currentPage++
                }
                cardAdapter.notifyDataSetChanged()
                updateEmptyState(currentEmptyMessage(), resourceItems.isEmpty())
                finishRefreshState(isRefresh, true, pageData.items.size)
                // Favorites pages already mark each item as favorite in parseLibraryPage; category
                // pages sync their flags with a separate favorites fetch.
                if (!isFavoriteMode) {
                    markCollectedStatus()
                }
            }

            override fun onFailed(msg: String?) {
                if (!isAdded) return
                isLoading = false
                if (requestKeyword != currentKeyword) {
                    finishRefreshState(isRefresh, false, pageSizeReturned = 0)
                    requestResourceList(isRefresh = true)
                    return
                }
                showLoadingOverlay(false)
                // A failed refresh clears the list, while a failed load-more keeps the items
                // already loaded.
                if (isRefresh) {
                    resourceItems.clear()
                    cardAdapter.notifyDataSetChanged()
                    updateEmptyState(currentEmptyMessage(), true)
                }
                finishRefreshState(isRefresh, false, 0)
                if (!msg.isNullOrBlank()) {
                    Iu4e28IL11.iiI1(msg)
                }
            }
        })
    }

    /**
     * A refresh passes success to ILiLIlii. A successful load-more calls iIII1 when no more data
     * remains, otherwise I丨IL11(true). A failed load-more calls I丨IL11(false). The last call gets
     * true only for a success with no more data.
     */
    private fun finishRefreshState(isRefresh: Boolean, success: Boolean, pageSizeReturned: Int) {
        if (isRefresh) {
            refreshLayout.ILiLIlii(success)
        } else if (success) {
            if (hasNoMoreData(pageSizeReturned)) {
                refreshLayout.iIII1()
            } else {
                refreshLayout.I丨IL11(true)
            }
        } else {
            refreshLayout.I丨IL11(false)
        }
        refreshLayout.iiLl丨11LI(success && hasNoMoreData(pageSizeReturned))
    }

    /**
     * With an open total, only the last page size decides: 20 gives false and 7 gives true. With a
     * known total of 50 and 40 loaded, a full page of 20 on page 3 gives false.
     */
    private fun hasNoMoreData(pageSizeReturned: Int): Boolean {
        return when {
            total == Int.MAX_VALUE -> pageSizeReturned >= 0 && pageSizeReturned < PAGE_SIZE
            total <= 0 -> true
            resourceItems.size >= total -> true
            pageSizeReturned in 0 until PAGE_SIZE && currentPage > 1 -> true
            else -> false
        }
    }

    // Without a server total, a full page leaves the total open (Int.MAX_VALUE).
    private fun resolveTotal(serverTotal: Int, currentSize: Int, pageSizeReturned: Int, pageSize: Int): Int {
        // A positive server total always wins. Otherwise, with a server total of 0, page 1
        // returning 20 items gives Int.MAX_VALUE, and page 2 returning 7 fixes the total at the
        // loaded size of 27.
        return if (serverTotal > 0) {
            serverTotal
        } else if (pageSizeReturned == 0) {
            currentSize
        } else if (pageSizeReturned < pageSize) {
            currentSize
        } else {
            Int.MAX_VALUE
        }
    }

    /**
     * Favorites mode takes precedence, and the category name is used only when categoryId is
     * non-blank.
     */
    private fun currentEmptyMessage(): String {
        return when {
            isFavoriteMode -> "暂无收藏"
            belongType <= 0 -> "暂无${tabTitle}素材"
            categoryId.isNotBlank() -> "暂无${categoryName}素材"
            else -> "暂无${tabTitle}素材"
        }
    }

    /**
     * The text is set even when hiding, so a later show displays the latest message.
     */
    private fun updateEmptyState(message: String, show: Boolean) {
        tvEmpty.text = message
        tvEmpty.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The action comes from the current flag, but the flag changes only after the server succeeds,
     * so a failed call leaves the card as it was.
     */
    private fun toggleFavorite(item: MaterialResourceItem) {
        if (!UserManager.getInstance().isLogin) {
            Iu4e28IL11.iiI1("请先登录")
            Utils.goLogin(requireActivity())
            return
        }
        if (item.id.isBlank()) return

        val targetFavorite = !item.isFavorite
        val params = hashMapOf<String, Any?>(
            "action" to if (item.isFavorite) "cancel" else "add",
            "resourceid" to item.id,
            "belongtype" to belongType,
            "appid" to "andaiczmj"
        )
        ApiClient2.request(requireActivity(), "1352", GsonUtils.beanToJson(params), object : RequestCallback {
            override fun onSuccess(response: String?) {
                if (!isAdded) return
                item.isFavorite = targetFavorite
                // On a favorites page, an unfavorited item leaves the list at once.
                if (isFavoriteMode && !item.isFavorite) {
                    resourceItems.removeAll { it.id == item.id }
                }
                cardAdapter.notifyDataSetChanged()
                updateEmptyState(currentEmptyMessage(), resourceItems.isEmpty())
                // Passing PAGE_SIZE applies the end-of-list rule from the totals alone after a local removal.
                refreshLayout.iiLl丨11LI(hasNoMoreData(pageSizeReturned = PAGE_SIZE))
                (parentFragment as? Host)?.onFavoriteChanged(this@AiComicMaterialListPageFragment, item.id, item.isFavorite)
            }

            override fun onFailed(msg: String?) {
                if (!isAdded) return
                Iu4e28IL11.iiI1(msg ?: "操作失败")
            }
        })
    }

    /**
     * Fetches up to 999 favorites for this belongType and sets each loaded item's flag by whether
     * its id is in that set. A failure is ignored, so the flags from the page parse stay in place.
     */
    private fun markCollectedStatus() {
        if (resourceItems.isEmpty()) return
        val params = hashMapOf<String, Any?>(
            "action" to "list",
            "belongtype" to belongType,
            "page" to 1,
            "pagesize" to 999,
            "keyword" to "",
            "typeid" to "",
            "gender" to 0,
            "appid" to "andaiczmj"
        )
        ApiClient2.request(requireActivity(), "1352", GsonUtils.beanToJson(params), object : RequestCallback {
            override fun onSuccess(response: String?) {
                if (!isAdded) return
                val collectedIds = parseCollectedIds(response)
                var changed = false
                // Every flag is overwritten, so items absent from the response become not
                // favorite.
                resourceItems.forEach { item ->
                    val newCollected = collectedIds.contains(item.id)
                    if (item.isFavorite != newCollected) {
                        item.isFavorite = newCollected
                        changed = true
                    }
                }
                if (changed) {
                    cardAdapter.notifyDataSetChanged()
                }
            }

            override fun onFailed(msg: String?) {}
        })
    }

    /**
     * Reads "list" from "data", or from the root when "data" is missing. The id falls back from id
     * to resourceId to _id, and items without any id are skipped. The name falls back through
     * resourceName and assetName to a fixed default text. Any JSON exception yields an empty page.
     */
    private fun parseLibraryPage(response: String?): MaterialPageData {
        if (response.isNullOrBlank()) return MaterialPageData()
        return try {
            val root = JSONObject(response)
            val data = root.optJSONObject("data") ?: root
            val list = data.optJSONArray("list") ?: JSONArray()
            val items = mutableListOf<MaterialResourceItem>()
            for (index in 0 until list.length()) {
                val obj = list.optJSONObject(index) ?: continue
                val id = obj.optString("id").ifBlank { obj.optString("resourceId").ifBlank { obj.optString("_id") } }
                if (id.isBlank()) continue
                val name = obj.optString("name")
                    .ifBlank { obj.optString("resourceName").ifBlank { obj.optString("assetName").ifBlank { "未命名" } } }
                // optSafeString turns a literal "null" into blank, so coverUrl is tried next.
                val imageUrl = optSafeString(obj, "coverurl")
                    .ifBlank { optSafeString(obj, "coverUrl") }
                items.add(
                    MaterialResourceItem(
                        id = id,
                        name = name,
                        imageUrl = imageUrl,
                        isFavorite = if (isFavoriteMode) true else optFavorite(obj, "iscollect")
                    )
                )
            }
            MaterialPageData(items = items, total = data.optInt("total", 0))
        } catch (_: Exception) {
            MaterialPageData()
        }
    }

    /**
     * Applies the same id fallback as parseLibraryPage; the linked set drops duplicate ids and
     * keeps response order.
     */
    private fun parseCollectedIds(response: String?): Set<String> {
        if (response.isNullOrBlank()) return emptySet()
        return try {
            val root = JSONObject(response)
            val data = root.optJSONObject("data") ?: root
            val list = data.optJSONArray("list") ?: JSONArray()
            val ids = linkedSetOf<String>()
            for (index in 0 until list.length()) {
                val obj = list.optJSONObject(index) ?: continue
                val id = obj.optString("id").ifBlank { obj.optString("resourceId").ifBlank { obj.optString("_id") } }
                if (id.isNotBlank()) ids.add(id)
            }
            ids
        } catch (_: Exception) {
            emptySet()
        }
    }

    /**
     * Accepts true, the number 1 (1.0 also becomes 1 through toInt), "1" or "true" in any case; a
     * missing key or 2 gives false.
     */
    private fun optFavorite(obj: JSONObject, key: String): Boolean {
        val raw = obj.opt(key) ?: return false
        return when (raw) {
            is Boolean -> raw
            is Number -> raw.toInt() == 1
            else -> raw.toString() == "1" || raw.toString().equals("true", true)
        }
    }

    /**
     * The guard allows calls that arrive before onViewCreated has assigned pbLoading.
     */
    private fun showLoadingOverlay(show: Boolean) {
        if (::pbLoading.isInitialized) {
            pbLoading.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * placeholderRes serves as both the loading and the error image, and a blank URL shows it
     * directly without Glide.
     */
    private fun showPreviewDialog(title: String, imageUrl: String) {
        val contentView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_ai_comic_library_preview, null)
        val ivPreview = contentView.findViewById<ImageView>(R.id.iv_preview)
        val tvPreviewName = contentView.findViewById<TextView>(R.id.tv_preview_name)

        tvPreviewName.text = title
        if (imageUrl.isNotBlank()) {
            Glide.with(this)
                .load(imageUrl)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .centerCrop()
                .into(ivPreview)
        } else {
            ivPreview.setImageResource(placeholderRes)
        }

        val dialog = AlertDialog.Builder(requireContext())
            .setView(contentView)
            .create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // Width is 82% of the screen width, truncated; 1080 px gives 885 px.
        dialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.82f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setGravity(Gravity.CENTER)
    }

    /**
     * A value that is "null" in any case, even with surrounding spaces, is treated as missing and
     * returns defaultValue.
     */
    private fun optSafeString(json: JSONObject, key: String, defaultValue: String = ""): String {
        val value = json.optString(key, defaultValue)
        return if (value.trim().equals("null", ignoreCase = true)) defaultValue else value
    }

    /**
     * Skips adding when any decoration is already attached, so spacing is never stacked twice.
     */
    private fun addGridSpacingIfNeeded(recyclerView: RecyclerView) {
        if (recyclerView.itemDecorationCount > 0) return
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                dip(10),
                true,
                dip(12)
            )
        )
    }

    /**
     * Truncates the result; 10 at density 2.75 gives 27 px.
     */
    private fun dip(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }
}

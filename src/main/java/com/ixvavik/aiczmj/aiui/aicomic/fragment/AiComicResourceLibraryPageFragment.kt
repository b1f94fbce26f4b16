/*
 * Shows one paged, filterable grid of library resources, either the full catalogue or the
 * signed-in user's favourites, as chosen by the arguments given to newInstance. On the first
 * resume it fetches the filter options, binds the gender and category lists and then loads page
 * one. Filter clicks, search text, the refresh layout's two callbacks and favourite changes all
 * lead into requestResourceList. That method pages through the server with currentPage and total
 * and uses listRequestSeq to drop replies from superseded requests. A favourite toggle flips an
 * item only after the server succeeds, then reports to a hosting activity that implements Host;
 * that activity can call back into pages through onExternalFavoriteChanged.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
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

class AiComicResourceLibraryPageFragment : Fragment() {
    /**
     * Implemented by the hosting activity; toggleFavorite calls it after a successful server
     * change and passes this fragment as the source, so the activity can tell which page made the
     * change.
     */
    interface Host {
        fun onFavoriteChanged(sourceFragment: AiComicResourceLibraryPageFragment, resourceId: String, favorite: Boolean)
    }

    companion object {
        /**
         * Sent as pagesize; a reply shorter than this is read as the last page by resolveTotal and
         * hasNoMoreData.
         */
        private const val PAGE_SIZE = 20
        private const val ARG_BELONG_TYPE = "arg_belong_type"
        private const val ARG_PLACEHOLDER_RES = "arg_placeholder_res"
        private const val ARG_SEARCH_HINT = "arg_search_hint"
        private const val ARG_SHOW_SEARCH = "arg_show_search"
        private const val ARG_SHOW_GENDER = "arg_show_gender"
        private const val ARG_IS_FAVORITE = "arg_is_favorite"

        /**
         * Packs every setting into the arguments Bundle, which onCreate reads back, so the
         * settings survive when the system recreates the fragment.
         */
        fun newInstance(
            belongType: Int,
            placeholderRes: Int,
            defaultSearchHint: String,
            showSearchBar: Boolean,
            showGenderFilters: Boolean,
            isFavoriteMode: Boolean
        ): AiComicResourceLibraryPageFragment {
            return AiComicResourceLibraryPageFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_BELONG_TYPE, belongType)
                    putInt(ARG_PLACEHOLDER_RES, placeholderRes)
                    putString(ARG_SEARCH_HINT, defaultSearchHint)
                    putBoolean(ARG_SHOW_SEARCH, showSearchBar)
                    putBoolean(ARG_SHOW_GENDER, showGenderFilters)
                    putBoolean(ARG_IS_FAVORITE, isFavoriteMode)
                }
            }
        }
    }

    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private var isFavoriteMode = false
    private var showGenderFilters = false
    private lateinit var llSearch: View

    private lateinit var etSearch: EditText
    private lateinit var rvGender: RecyclerView
    private lateinit var rvCategory: RecyclerView
    private lateinit var rvLibraryItems: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var libraryAdapter: ResourceLibraryCardAdapter
    private var pbLoading: ProgressBar? = null
    /**
     * Last debounced search posted to searchHandler; it is removed before a new one is posted, on
     * an immediate search and in onDestroyView.
     */
    private var pendingSearchRunnable: Runnable? = null
    private val genderOptions = mutableListOf<ResourceGenderItem>()
    private val categoryOptions = mutableListOf<ResourceTabItem>()
    private val libraryItems = mutableListOf<ResourceLibraryItem>()

    private val searchHandler = Handler(Looper.getMainLooper())

    /**
     * Set by onExternalFavoriteChanged when a favourite is added while the page cannot reload at
     * once; the next onResume consumes it with one reset load.
     */
    private var pendingRefreshAfterResume = false
    private var belongType: Int = 0
    private var placeholderRes = 0
    /**
     * Value of the chosen gender entry; 0 is also what requests send when gender filters are
     * hidden.
     */
    private var selectedGenderValue = 0
    private var selectedCategoryId = ""
    /**
     * typeid of the first category; a blank selectedCategoryId is replaced by it when the list
     * request is built.
     */
    private var allCategoryId = ""
    private var currentKeyword = ""
    /**
     * Next page to request; it starts at 1 and grows only when a reply carries items, so an append
     * that got an empty page asks for the same page again.
     */
    private var currentPage = 1
    /**
     * Comes from resolveTotal: 0 means nothing is known yet, and Int.MAX_VALUE means a full page
     * arrived without a server total.
     */
    private var total = 0
    /**
     * True from the moment a list request is sent until the reply that matches the current
     * sequence number arrives.
     */
    private var isLoading = false
    /**
     * Raised for each list request sent; callbacks compare their captured value with it. For
     * example, a reset sent as 3 and then a filter change sent as 4: the reply for 3 finds 3 != 4
     * and is ignored.
     */
    private var listRequestSeq = 0
    /**
     * Size of the latest page reply, reused by updateLocalNoMoreState after local removals, when
     * no new page arrives.
     */
    private var lastPageItemSize = 0
    /**
     * Ids with a favourite request in flight; a repeated tap on the same id is ignored until that
     * request finishes.
     */
    private val pendingFavoriteIds = mutableSetOf<String>()
    private var showSearchBar = false
    /**
     * Makes the first onResume load the filter types, which then chain into the list, instead of
     * the list directly.
     */
    private var hasLoadedInitialData = false
    private var defaultSearchHint = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt already yields 0 for a missing key, so the elvis fallbacks here only cover a null
        // arguments Bundle.
        belongType = arguments?.getInt(ARG_BELONG_TYPE) ?: 0
        placeholderRes = arguments?.getInt(ARG_PLACEHOLDER_RES) ?: 0
        defaultSearchHint = arguments?.getString(ARG_SEARCH_HINT) ?: ""
        showSearchBar = arguments?.getBoolean(ARG_SHOW_SEARCH) ?: false
        showGenderFilters = arguments?.getBoolean(ARG_SHOW_GENDER) ?: false
        isFavoriteMode = arguments?.getBoolean(ARG_IS_FAVORITE) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_ai_comic_resource_library_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        llSearch = view.findViewById(R.id.ll_search)
        etSearch = view.findViewById(R.id.et_search)
        rvGender = view.findViewById(R.id.rv_gender)
        rvCategory = view.findViewById(R.id.rv_category)
        rvLibraryItems = view.findViewById(R.id.rv_library_items)
        tvEmpty = view.findViewById(R.id.tv_empty)
        pbLoading = view.findViewById(R.id.pb_loading)
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout)
        etSearch.hint = defaultSearchHint
        // The search row needs both showSearchBar and isFavoriteMode, so a catalogue page hides it
        // even when showSearchBar is true.
        llSearch.visibility = if (canSearchCurrentMode()) View.VISIBLE else View.GONE
        rvCategory.layoutManager = LinearLayoutManager(requireContext())
        rvLibraryItems.layoutManager = androidx.recyclerview.widget.GridLayoutManager(requireContext(), 2)
        // The helper skips a view that already has a decoration, so a second call on the same view
        // cannot stack spacing.
        addGridSpacingIfNeeded(rvLibraryItems, spanCount = 2, spacing = dip(10), topSpacing = dip(12))
        if (showGenderFilters) {
            rvGender.visibility = View.VISIBLE
            rvGender.layoutManager = androidx.recyclerview.widget.GridLayoutManager(requireContext(), 3)
            addGridSpacingIfNeeded(rvGender, spanCount = 3, spacing = dip(10), topSpacing = 0)
        } else {
            rvGender.visibility = View.GONE
        }

        // The adapter receives libraryItems; every later change to that list is followed by
        // notifyDataSetChanged.
        libraryAdapter = ResourceLibraryCardAdapter(
            placeholderRes = placeholderRes,
            items = libraryItems,
            onItemClick = { showPreviewDialog(it.name, it.coverUrl) },
            onFavoriteClick = { toggleFavorite(it) }
        )
        rvLibraryItems.adapter = libraryAdapter

        // Does nothing unless showSearchBar is set.
        bindSearchActions()
        setupSmartRefresh()
        // Fallback filters are bound before the network reply so the filter lists are never empty.
        // A recreated view keeps the filters and selection already held.
        if (categoryOptions.isEmpty()) {
            applyFallbackFilters()
        }
        bindFilters()
        updateEmptyState(emptyMessage(), false)
    }

    /**
     * Later resumes reload only when onExternalFavoriteChanged left pendingRefreshAfterResume set;
     * otherwise the shown list is kept as it is.
     */
    override fun onResume() {
        super.onResume()
        if (!hasLoadedInitialData) {
            hasLoadedInitialData = true
            requestResourceTypes()
            return
        }
        if (pendingRefreshAfterResume) {
            pendingRefreshAfterResume = false
            requestResourceList(reset = true)
        }
    }

    override fun onDestroyView() {
        // Removing the queued debounce keeps a search from running after the view is gone.
        pendingSearchRunnable?.let(searchHandler::removeCallbacks)
        super.onDestroyView()
    }

    private fun bindSearchActions() {
        if (!showSearchBar) {
            return
        }

        // Search, Done or a hardware Enter key-down starts the search at once; returning true
        // consumes the event, and any other action is passed on.
        etSearch.setOnEditorActionListener { _, actionId, event ->
            val imeEnter = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || imeEnter) {
                triggerSearchImmediately()
                true
            } else {
                false
            }
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            // Each change cancels the queued runnable and posts a new one 450 ms later, so only
            // text left unchanged for 450 ms is searched. Typing "cat" quickly posts three times,
            // the first two are removed, and one request for "cat" is sent.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!canSearchCurrentMode()) {
                    return
                }
                pendingSearchRunnable?.let(searchHandler::removeCallbacks)
                // Debounce typing before searching
                pendingSearchRunnable = Runnable {
                    currentKeyword = s?.toString().orEmpty().trim()
                    requestResourceList(reset = true)
                }
                searchHandler.postDelayed(pendingSearchRunnable!!, 450L)
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

    private fun setupSmartRefresh() {
        // The two callbacks registered here are the only entry points driven by the layout: one
        // restarts the list from page 1 and the other appends the next page.
        smartRefreshLayout.丨1i丨11 {
            requestResourceList(reset = true)
        }
        smartRefreshLayout.lliI {
            requestResourceList(reset = false)
        }
    }

    /**
     * Cancels the queued debounce first so the same keyword is not requested a second time 450 ms
     * later.
     */
    private fun triggerSearchImmediately() {
        if (!canSearchCurrentMode()) {
            return
        }
        pendingSearchRunnable?.let(searchHandler::removeCallbacks)
        currentKeyword = etSearch.text?.toString().orEmpty().trim()
        requestResourceList(reset = true)
    }

    /**
     * Both flags must hold; in any other case the list request sends an empty keyword.
     */
    private fun canSearchCurrentMode(): Boolean {
        return showSearchBar && isFavoriteMode
    }

    /**
     * Shows the overlay; both success and failure end in a reset list load, whose reply hides the
     * overlay again. Without an attached activity nothing is sent.
     */
    private fun requestResourceTypes() {
        val activityContext = activity ?: return
        showLoadingOverlay(true)
        ApiClient2.request(
            activityContext,
            "1350",
            GsonUtils.beanToJson(
                mutableMapOf(
                    "belongtype" to belongType,
                    "appid" to "andaiczmj"
                )
            ),
            object : RequestCallback {
                override fun onSuccess(response: String?) {
                    // A reply that arrives after the fragment is detached is dropped before it
                    // touches any view or list.
                    if (!isAdded) {
                        return
                    }
                    parseResourceFilters(response)
                    bindFilters()
                    requestResourceList(reset = true)
                }

                override fun onFailed(errorMsg: String?) {
                    if (!isAdded) {
                        return
                    }
                    // On failure the single fallback category is used, so the list still loads
                    // with no type filter.
                    applyFallbackFilters()
                    bindFilters()
                    requestResourceList(reset = true)
                    if (!errorMsg.isNullOrBlank()) {
                        Iu4e28IL11.iiI1(errorMsg)
                    }
                }
            }
        )
    }

    /**
     * Accepts a payload wrapped in "data" or placed at the root. A gender takes its array position
     * as its value, and blank names are skipped but still use up an index: ["全部", "", "x"] gives
     * values 0 and 2. Categories come from "types", or else "categories"; each entry is an object
     * with name and typeid, or a plain string used as both.
     */
    private fun parseResourceFilters(response: String?) {
        genderOptions.clear()
        categoryOptions.clear()

        if (response.isNullOrBlank()) {
            applyFallbackFilters()
            return
        }

        runCatching {
            val root = JSONObject(response)
            val dataObj = root.optJSONObject("data") ?: root
            if (showGenderFilters) {
                dataObj.optJSONArray("genders")?.let { genders ->
                    for (index in 0 until genders.length()) {
                        genders.optString(index).takeIf { it.isNotBlank() }?.let { title ->
                            genderOptions.add(
                                ResourceGenderItem(
                                    title = title,
                                    value = index,
                                    iconRes = genderIcon(index)
                                )
                            )
                        }
                    }
                }
            }

            val typesArray = dataObj.optJSONArray("types") ?: dataObj.optJSONArray("categories")
            typesArray?.let { types ->
                for (index in 0 until types.length()) {
                    val item = types.opt(index)
                    when (item) {
                        is JSONObject -> {
                            // Object entries without a name are skipped; their typeid may be
                            // blank.
                            val title = item.optString("name").takeIf { it.isNotBlank() } ?: continue
                            val typeId = item.optString("typeid")
                            categoryOptions.add(ResourceTabItem(typeId = typeId, title = title))
                        }
                        is String -> if (item.isNotBlank()) {
                            categoryOptions.add(ResourceTabItem(typeId = item, title = item))
                        }
                    }
                }
            }
        }.onFailure {
            // onFailure is inline, so this return leaves parseResourceFilters; any parse error
            // discards partial results in favour of the fallbacks.
            applyFallbackFilters()
            return
        }

        // If no gender names were usable, the three defaults with values 0, 1 and 2 are used.
        if (showGenderFilters && genderOptions.isEmpty()) {
            genderOptions.addAll(defaultGenderOptions())
        }
        if (categoryOptions.isEmpty()) {
            categoryOptions.add(ResourceTabItem(typeId = "", title = "全部"))
        }

        // The first category becomes the "all" id and the selection resets to it, so reloading the
        // filters drops the user's earlier pick.
        allCategoryId = categoryOptions.firstOrNull()?.typeId.orEmpty()
        selectedCategoryId = allCategoryId
    }

    /**
     * Leaves one category, "全部" with a blank typeid, and resets the selection to it; gender
     * defaults are applied only when gender filters are shown.
     */
    private fun applyFallbackFilters() {
        if (showGenderFilters) {
            genderOptions.clear()
            genderOptions.addAll(defaultGenderOptions())
        }
        categoryOptions.clear()
        categoryOptions.add(ResourceTabItem(typeId = "", title = "全部"))
        allCategoryId = ""
        selectedCategoryId = allCategoryId
    }

    /**
     * Builds fresh adapters each time, passing the current selection through the constructor. A
     * click on the already selected entry does nothing; a new selection rebinds and reloads from
     * page 1.
     */
    private fun bindFilters() {
        if (showGenderFilters) {
            rvGender.adapter = ResourceGenderAdapter(genderOptions, selectedGenderValue) { item ->
                if (selectedGenderValue != item.value) {
                    selectedGenderValue = item.value
                    bindFilters()
                    requestResourceList(reset = true)
                }
            }
        }

        rvCategory.adapter = ResourceTabAdapter(categoryOptions, selectedCategoryId) { item ->
            if (selectedCategoryId != item.typeId) {
                selectedCategoryId = item.typeId
                bindFilters()
                requestResourceList(reset = true)
            }
        }
    }

    private fun requestResourceList(reset: Boolean) {
        if (!isAdded) {
            return
        }
        // An append made while a request is in flight is dropped, not queued; a reset replaces the
        // request in flight. The refresh state is still closed as failed so it does not stay open.
        if (isLoading && !reset) {
            finishRefreshState(reset = reset, success = false, pageItemSize = 0)
            return
        }
        // Appends stop once the list has reached a positive total; with total at Int.MAX_VALUE
        // this check never passes.
        if (!reset && total > 0 && libraryItems.size >= total) {
            smartRefreshLayout.iIII1()
            return
        }
        // Favourites need a login: a reset empties the list and shows the login prompt, and an
        // append simply ends.
        if (isFavoriteMode && !UserManager.getInstance().isLoggedIn()) {
            if (reset) {
                currentPage = 1
                total = 0
                libraryItems.clear()
                libraryAdapter.notifyDataSetChanged()
                showLoadingOverlay(false)
                updateEmptyState("请先登录后查看收藏", true)
                smartRefreshLayout.ILiLIlii(true)
                smartRefreshLayout.iiLl丨11LI(true)
            } else {
                smartRefreshLayout.iIII1()
            }
            return
        }
        val activityContext = activity ?: return
        isLoading = true
        val requestSeq = ++listRequestSeq
        // A reset sends page 1. The overlay appears only over an empty list, so a refresh of a
        // filled grid keeps the old items in view until the reply arrives.
        if (reset) {
            currentPage = 1
            total = 0
            smartRefreshLayout.IL丨L()
            showLoadingOverlay(libraryItems.isEmpty())
        }

        // typeid falls back to allCategoryId when the selection is blank; gender is 0 whenever
        // gender filters are hidden.
        val params = mutableMapOf<String, Any>(
            "belongtype" to belongType,
            "page" to currentPage,
            "pagesize" to PAGE_SIZE,
            "keyword" to if (canSearchCurrentMode()) currentKeyword else "",
            "typeid" to selectedCategoryId.ifBlank { allCategoryId },
            "gender" to if (showGenderFilters) selectedGenderValue else 0,
            "appid" to "andaiczmj"
        )
        // Favourites mode adds the list action and also uses its own endpoint below.
        if (isFavoriteMode) {
            params["action"] = "list"
        }
        val requestJson = GsonUtils.beanToJson(params)

        ApiClient2.request(
            activityContext,
            if (isFavoriteMode) "1352" else "1351",
            requestJson,
            object : RequestCallback {
                override fun onSuccess(response: String?) {
                    // The stale check comes before isLoading is cleared, so a superseded reply
                    // cannot end the loading state of the newer request.
                    if (requestSeq != listRequestSeq) {
                        return
                    }
                    isLoading = false
                    if (!isAdded) {
                        return
                    }
                    showLoadingOverlay(false)
                    val parsed = parseLibraryPage(response)
                    lastPageItemSize = parsed.list.size
                    // A reset clears the old items only once its reply arrives.
                    if (reset) {
                        libraryItems.clear()
                    }
                    libraryItems.addAll(parsed.list)
                    total = resolveTotal(
                        serverTotal = parsed.total,
                        currentSize = libraryItems.size,
                        pageItemSize = parsed.list.size,
                        requestSize = PAGE_SIZE
                    )
                    // An empty page leaves currentPage as it is, so the next append asks for the
                    // same page.
                    if (parsed.list.isNotEmpty()) {
                        currentPage += 1
                    }
                    libraryAdapter.notifyDataSetChanged()
                    updateEmptyState(emptyMessage(), libraryItems.isEmpty())
                    finishRefreshState(reset = reset, success = true, pageItemSize = parsed.list.size)
                    // In catalogue mode each loaded page is followed by a favourites lookup that
                    // corrects the isCollected flags.
                    if (!isFavoriteMode) {
                        markCollectedStatus()
                    }
                }

                override fun onFailed(errorMsg: String?) {
                    if (requestSeq != listRequestSeq) {
                        return
                    }
                    isLoading = false
                    if (!isAdded) {
                        return
                    }
                    showLoadingOverlay(false)
                    // A failed reset empties the list and shows the empty message; a failed append
                    // keeps the loaded items.
                    if (reset) {
                        libraryItems.clear()
                        libraryAdapter.notifyDataSetChanged()
                        updateEmptyState(emptyMessage(), true)
                    }
                    finishRefreshState(reset = reset, success = false, pageItemSize = 0)
                    if (!errorMsg.isNullOrBlank()) {
                        Iu4e28IL11.iiI1(errorMsg)
                    }
                }
            }
        )
    }

    /**
     * The id comes from id, then resourceId, then _id, and items with none of these are skipped.
     * The name falls back through two keys to "未命名", and the cover comes from coverurl or
     * coverUrl, with "null" treated as missing. In favourites mode every item counts as collected.
     * Any parse error yields an empty page with total 0.
     */
    private fun parseLibraryPage(response: String?): ResourceLibraryPageData {
        if (response.isNullOrBlank()) {
            return ResourceLibraryPageData()
        }

        return runCatching {
            val root = JSONObject(response)
            val dataObj = root.optJSONObject("data") ?: root
            val array = dataObj.optJSONArray("list") ?: JSONArray()
            val items = mutableListOf<ResourceLibraryItem>()
            for (index in 0 until array.length()) {
                val obj = array.optJSONObject(index) ?: continue
                val id = obj.optString("id")
                    .ifBlank { obj.optString("resourceId") }
                    .ifBlank { obj.optString("_id") }
                if (id.isBlank()) {
                    continue
                }
                val name = obj.optString("name")
                    .ifBlank { obj.optString("resourceName") }
                    .ifBlank { obj.optString("assetName") }
                    .ifBlank { "未命名" }
                var coverurl = obj.optSafeString("coverurl")
                if (coverurl.isBlank()) {
                    coverurl = obj.optSafeString("coverUrl")
                }
                val isCollect = if (isFavoriteMode) {
                    true
                } else {
                    obj.optFavorite("iscollect")
                }
                items.add(ResourceLibraryItem(
                    id = id,
                    name = name,
                    coverUrl = coverurl,
                    isCollected = isCollect
                ))
            }
            ResourceLibraryPageData(
                list = items,
                total = dataObj.optInt("total", 0)
            )
        }.getOrDefault(ResourceLibraryPageData())
    }

    /**
     * Uses the same id order as parseLibraryPage and keeps only the ids; an empty set comes back
     * for a blank or unparsable reply.
     */
    private fun parseCollectedIds(response: String?): Set<String> {
        if (response.isNullOrBlank()) {
            return emptySet()
        }
        return runCatching {
            val root = JSONObject(response)
            val dataObj = root.optJSONObject("data") ?: root
            val array = dataObj.optJSONArray("list") ?: JSONArray()
            mutableSetOf<String>().apply {
                for (index in 0 until array.length()) {
                    val obj = array.optJSONObject(index) ?: continue
                    val id = obj.optString("id")
                        .ifBlank { obj.optString("resourceId") }
                        .ifBlank { obj.optString("_id") }
                    if (id.isNotBlank()) {
                        add(id)
                    }
                }
            }
        }.getOrDefault(emptySet())
    }

    /**
     * true, 1, "1" and "TRUE" count as favourite; false, 2, "yes" and a missing key do not.
     */
    private fun JSONObject.optFavorite(key: String): Boolean {
        val value = opt(key) ?: return false
        return when (value) {
            is Boolean -> value
            is Number -> value.toInt() == 1
            else -> value.toString() == "1" || value.toString().equals("true", ignoreCase = true)
        }
    }

    // Treats a literal "null" string as missing
    private fun JSONObject.optSafeString(key: String, fallback: String = ""): String {
        // optString gives the fallback for a missing key, and a stored "null" or " NULL " is
        // replaced by it as well.
        val value = optString(key, fallback)
        return if (!value.trim().equals("null", ignoreCase = true)) value else fallback
    }

    /**
     * Used after local removals; it reuses lastPageItemSize because no new page reply exists.
     */
    private fun updateLocalNoMoreState() {
        smartRefreshLayout.iiLl丨11LI(hasNoMoreData(pageItemSize = lastPageItemSize))
    }

    /**
     * Requests favourites page 1 with pagesize 999 and no filters. Only ids in that reply count as
     * collected, so every loaded item missing from it is set to not collected. A failure leaves
     * the flags as they were parsed.
     */
    private fun markCollectedStatus() {
        val activityContext = activity ?: return
        if (libraryItems.isEmpty()) {
            return
        }
        ApiClient2.request(
            activityContext,
            "1352",
            GsonUtils.beanToJson(
                mutableMapOf(
                    "action" to "list",
                    "belongtype" to belongType,
                    "page" to 1,
                    "pagesize" to 999,
                    "keyword" to "",
                    "typeid" to "",
                    "gender" to 0,
                    "appid" to "andaiczmj"
                )
            ),
            object : RequestCallback {
                override fun onSuccess(response: String?) {
                    if (!isAdded) {
                        return
                    }
                    val collectedIds = parseCollectedIds(response)
                    var changed = false
                    libraryItems.forEach { item ->
                        val needFav = collectedIds.contains(item.id)
                        if (item.isCollected != needFav) {
                            item.isCollected = needFav
                            changed = true
                        }
                    }
                    if (changed) {
                        libraryAdapter.notifyDataSetChanged()
                    }
                }

                override fun onFailed(errorMsg: String?) = Unit
            }
        )
    }

    /**
     * Requires a login, and otherwise shows a message and calls Utils.goLogin. The action comes
     * from the item's flag at tap time; the flag flips only after the server succeeds. In
     * favourites mode an item that is no longer a favourite is removed, and then the Host is told.
     */
    private fun toggleFavorite(item: ResourceLibraryItem) {
        val activityContext = activity ?: return
        if (!UserManager.getInstance().isLoggedIn()) {
            Iu4e28IL11.iiI1("请先登录")
            Utils.goLogin(activityContext)
            return
        }
        if (item.id.isBlank()) {
            return
        }
        if (!pendingFavoriteIds.add(item.id)) {
            return
        }
        ApiClient2.request(
            activityContext,
            "1352",
            GsonUtils.beanToJson(
                mutableMapOf(
                    "action" to if (item.isCollected) "cancel" else "add",
                    "resourceid" to item.id,
                    "belongtype" to belongType,
                    "appid" to "andaiczmj"
                )
            ),
            object : RequestCallback {
                override fun onSuccess(response: String?) {
                    // The id is released before the isAdded check so that a detached fragment does
                    // not keep it locked.
                    pendingFavoriteIds.remove(item.id)
                    if (!isAdded) {
                        return
                    }
                    item.isCollected = !item.isCollected
                    if (isFavoriteMode && !item.isCollected) {
                        libraryItems.removeAll(SameIdFilter(item))
                    }
                    libraryAdapter.notifyDataSetChanged()
                    updateEmptyState(emptyMessage(), libraryItems.isEmpty())
                    updateLocalNoMoreState()

                    (activity as? Host)?.onFavoriteChanged(
                        this@AiComicResourceLibraryPageFragment,
                        item.id,
                        item.isCollected
                    )
                }

                override fun onFailed(errorMsg: String?) {
                    pendingFavoriteIds.remove(item.id)
                    if (!isAdded) {
                        return
                    }
                    if (errorMsg.isNullOrBlank()) {
                        Iu4e28IL11.iiI1("操作失败")
                    } else {
                        Iu4e28IL11.iiI1(errorMsg)
                    }
                }
            }
        )
    }

    /**
     * Before the view exists, only a favourites page records anything, and only after its first
     * load, since a page that has not loaded yet will load on its first resume anyway.
     */
    fun onExternalFavoriteChanged(resourceId: String, favorite: Boolean) {
        if (!::libraryAdapter.isInitialized) {
            if (isFavoriteMode && favorite) {
                pendingRefreshAfterResume = hasLoadedInitialData
            }
            return
        }
        if (isFavoriteMode) {
            // On a favourites page a removal is applied locally; an addition reloads at once when
            // resumed, and otherwise on the next resume.
            if (!favorite) {
                val removed = libraryItems.removeAll(SelectedIdFilter(resourceId))
                if (removed) {
                    libraryAdapter.notifyDataSetChanged()
                    updateEmptyState(emptyMessage(), libraryItems.isEmpty())
                    updateLocalNoMoreState()
                }
            } else {
                pendingRefreshAfterResume = hasLoadedInitialData
                if (isResumed) {
                    pendingRefreshAfterResume = false
                    requestResourceList(reset = true)
                }
            }
        } else {
            // On a catalogue page only the flags of loaded items with that id change, and the grid
            // is redrawn only if one of them differed.
            var changed = false
            libraryItems.forEach {
                if (it.id == resourceId && it.isCollected != favorite) {
                    it.isCollected = favorite
                    changed = true
                }
            }
            if (changed) {
                libraryAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun showPreviewDialog(name: String, coverUrl: String) {
        val dialogView = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_ai_comic_library_preview, null)
        val ivPreview = dialogView.findViewById<ImageView>(R.id.iv_preview)
        dialogView.findViewById<TextView>(R.id.tv_preview_name).text = name

        // A blank URL shows the placeholder directly; otherwise Glide shows the placeholder while
        // loading and again on error.
        if (coverUrl.isBlank()) {
            ivPreview.setImageResource(placeholderRes)
        } else {
            Glide.with(this)
                .load(coverUrl)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .centerCrop()
                .into(ivPreview)
        }

        val dialog = androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // Size and gravity are applied after show(); the width is 82% of the screen, so 1080 px
        // gives 885 px.
        dialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.82f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setGravity(Gravity.CENTER)
    }

    private fun updateEmptyState(message: String, show: Boolean) {
        tvEmpty.text = message
        tvEmpty.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * With total at Int.MAX_VALUE, only a short page ends the list; a local removal passes the size
     * of the last page. A total of zero or below always counts as no more data, so an empty list
     * never asks for a next page.
     */
    private fun hasNoMoreData(pageItemSize: Int): Boolean {
        return when {
            total == Int.MAX_VALUE -> pageItemSize in 0 until PAGE_SIZE
            total <= 0 -> true
            libraryItems.size >= total -> true
            // An example: total 50, 45 items loaded and a last page of 5 while currentPage > 1
            // gives true.
            pageItemSize in 0 until PAGE_SIZE && currentPage > 1 -> true
            else -> false
        }
    }

    // Without a server total, Int.MAX_VALUE marks a full page whose end is still unknown
    private fun resolveTotal(serverTotal: Int, currentSize: Int, pageItemSize: Int, requestSize: Int): Int {
        return when {
            serverTotal > 0 -> serverTotal
            // With no server total, a page of 7 against a request of 20 sets total to the current
            // size, for example 47; a full page of 20 gives Int.MAX_VALUE.
            pageItemSize == 0 || pageItemSize < requestSize -> currentSize
            else -> Int.MAX_VALUE
        }
    }

    /**
     * A reset passes its success flag to the layout; a successful append is checked against
     * hasNoMoreData. The final call gets true only when the load succeeded and no more data
     * remains, so a failed load never passes true.
     */
    private fun finishRefreshState(reset: Boolean, success: Boolean, pageItemSize: Int) {
        if (reset) {
            smartRefreshLayout.ILiLIlii(success)
        } else {
            if (success) {
                if (hasNoMoreData(pageItemSize)) {
                    smartRefreshLayout.iIII1()
                } else {
                    smartRefreshLayout.I丨IL11(true)
                }
            } else {
                smartRefreshLayout.I丨IL11(false)
            }
        }
        smartRefreshLayout.iiLl丨11LI(success && hasNoMoreData(pageItemSize))
    }

    private fun showLoadingOverlay(show: Boolean) {
        pbLoading?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun emptyMessage(): String {
        return if (isFavoriteMode) "暂无收藏" else "暂无数据"
    }

    /**
     * Index 1 and 2 get their own icons and every other index gets the "all" icon, matching the
     * values in defaultGenderOptions.
     */
    private fun genderIcon(index: Int): Int {
        return when (index) {
            1 -> R.drawable.ai_comic_library_gender_male
            2 -> R.drawable.ai_comic_library_gender_female
            else -> R.drawable.ai_comic_library_gender_all
        }
    }

    private fun defaultGenderOptions(): List<ResourceGenderItem> {
        return listOf(
            ResourceGenderItem("全部", 0, R.drawable.ai_comic_library_gender_all),
            ResourceGenderItem("男性", 1, R.drawable.ai_comic_library_gender_male),
            ResourceGenderItem("女性", 2, R.drawable.ai_comic_library_gender_female)
        )
    }

    private fun dip(value: Int): Int {
        // Truncates toward zero: 10 at density 2.75 gives 27 px.
        return (value * resources.displayMetrics.density).toInt()
    }

    private fun addGridSpacingIfNeeded(
        recyclerView: RecyclerView,
        spanCount: Int,
        spacing: Int,
        topSpacing: Int
    ) {
        // Any existing decoration, whatever its type, stops the spacing from being added.
        if (recyclerView.itemDecorationCount > 0) {
            return
        }
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                spanCount = spanCount,
                spacing = spacing,
                includeEdge = true,
                topSpacing = topSpacing
            )
        )
    }
}

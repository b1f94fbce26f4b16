/*
 * Shows one material type as a row of filter tabs above a ViewPager2 of list pages, and fetches
 * the category list the first time the fragment resumes with a new view. Fetched categories are
 * parsed, de-duplicated and placed after a fixed favorites tab and a fixed all tab, and each tab
 * gets one AiComicMaterialListPageFragment in pageFragments. Tab clicks move the pager and page
 * changes move the tab highlight, which keeps the two in step. The fragment also passes the search
 * keyword to the pages, relays favorite changes between pages, and stops the parent pager from
 * swiping while the tab row is dragged.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.aicomic.ext.centerHorizontalItem
import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.callback.RequestCallback
import com.ixvavik.aiczmj.utils.GsonUtils
import com.hjq.toast.Iu4e28IL11
import org.json.JSONObject

/**
 * Acts as the Host for its list pages, which report favorite toggles back through
 * onFavoriteChanged.
 */
class AiComicMaterialTypeFragment : Fragment(), AiComicMaterialListPageFragment.Host {

    companion object {
        private const val ARG_BELONG_TYPE = "arg_belong_type"
        private const val ARG_PLACEHOLDER_RES = "arg_placeholder_res"
        private const val ARG_TAB_TITLE = "arg_tab_title"
        /**
         * Id of the fixed favorites tab; buildDisplayTabs also puts it into its starting dedupe
         * keys.
         */
        private const val FAVORITE_FILTER_ID = "__favorite__"
        private const val ARG_SEARCH_HINT = "arg_search_hint"

        /**
         * Stores the values as fragment arguments, so they survive recreation; onCreate and
         * getSearchHint read them back.
         */
        fun newInstance(
            belongType: Int,
            placeholderRes: Int,
            tabTitle: String,
            searchHint: String
        ): AiComicMaterialTypeFragment {
            return AiComicMaterialTypeFragment().apply {
                arguments = bundleOf(
                    ARG_BELONG_TYPE to belongType,
                    ARG_PLACEHOLDER_RES to placeholderRes,
                    ARG_TAB_TITLE to tabTitle,
                    ARG_SEARCH_HINT to searchHint
                )
            }
        }
    }

    private lateinit var rvFilterTabs: RecyclerView
    private lateinit var viewPager: ViewPager2
    private lateinit var pbLoading: ProgressBar

    private var belongType: Int = 0
    private var placeholderRes: Int = 0
    private var tabTitle: String = ""
    /**
     * Last trimmed keyword, kept so that pages built or selected later also receive it.
     */
    private var currentKeyword: String = ""
    private var tabAdapter: MaterialPagerTabAdapter? = null

    private val filterTabs = mutableListOf<MaterialFilterTab>()
    /**
     * Page instances in tab order, index-aligned with filterTabs and served by the pager adapter;
     * rebuilt on every bindPages call.
     */
    private val pageFragments = mutableListOf<AiComicMaterialListPageFragment>()
    private var hasLoadedInitialData = false

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            tabAdapter?.setSelectedPosition(position)
            rvFilterTabs.centerHorizontalItem(position)
            // Sends the keyword again to the page that is now shown.
            pageFragments.getOrNull(position)?.updateSearchKeyword(currentKeyword)
        }
    }

    fun updateSearchKeyword(keyword: String) {
        // For example, " cat " is stored as "cat"; before bindPages runs the list is empty, so the
        // keyword is only stored and syncFilterTab delivers it later.
        currentKeyword = keyword.trim()
        pageFragments.forEach { it.updateSearchKeyword(currentKeyword) }
    }

    fun getSearchHint(): String {
        return arguments?.getString(ARG_SEARCH_HINT).orEmpty()
    }

    override fun onFavoriteChanged(sourceFragment: AiComicMaterialListPageFragment, resourceId: String, favorite: Boolean) {
        // Every page except the one that reported the change is told about it, so a favorites page
        // and a category page showing the same resource agree.
        pageFragments.forEach { fragment ->
            if (fragment !== sourceFragment) {
                fragment.onExternalFavoriteChanged(resourceId, favorite)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to 0 and an empty title; a belongType of 0 makes
        // requestResourceTypes skip the network call.
        belongType = arguments?.getInt(ARG_BELONG_TYPE) ?: 0
        placeholderRes = arguments?.getInt(ARG_PLACEHOLDER_RES) ?: 0
        tabTitle = arguments?.getString(ARG_TAB_TITLE).orEmpty()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_ai_comic_material_type, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvFilterTabs = view.findViewById(R.id.rv_filter_tabs)
        viewPager = view.findViewById(R.id.vp_filter_pages)
        pbLoading = view.findViewById(R.id.pb_loading)

        rvFilterTabs.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Without an item animator, selection changes in the tab row redraw without change
        // animations.
        rvFilterTabs.itemAnimator = null
        protectParentFromTabScroll()
        // Keeps one page on each side of the current page attached.
        viewPager.offscreenPageLimit = 1
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onResume() {
        super.onResume()
        // Loads once per view, deferred until the fragment is first resumed after the view is created.
        if (!hasLoadedInitialData) {
            hasLoadedInitialData = true
            requestResourceTypes()
        }
    }

    override fun onDestroyView() {
        // Turns parent swiping back on in case the view is torn down while a tab drag has it
        // disabled.
        setParentPagerSwipeEnabled(true)
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        // Cleared so that a recreated view fetches its tabs again in onResume.
        hasLoadedInitialData = false
        super.onDestroyView()
    }

    private fun setParentPagerSwipeEnabled(enabled: Boolean) {
        (parentFragment as? AiComicMaterialFragment)?.setPagerSwipeEnabled(enabled)
    }

    private fun showLoading(show: Boolean) {
        // Does nothing until onViewCreated has bound the progress bar.
        if (::pbLoading.isInitialized) {
            pbLoading.isVisible = show
        }
    }

    private fun parseCategoryTabs(response: String?): List<MaterialFilterTab> {
        if (response.isNullOrBlank()) {
            return emptyList()
        }
        return try {
            val root = JSONObject(response)
            // Accepts both an envelope with a data object and a bare object.
            val data = root.optJSONObject("data") ?: root
            val result = mutableListOf<MaterialFilterTab>()
            // types is used first; categories is read only when types is missing or is not an
            // array.
            val array = data.optJSONArray("types")
                ?: data.optJSONArray("categories")
            array?.let {
                repeat(it.length()) { index ->
                    val item = it.opt(index)
                    // Example: [{"typeid":"3","name":"Hero"},"Sky",""] gives tabs (3, Hero) and
                    // (Sky, Sky); the empty string and objects with a blank name are dropped.
                    when (item) {
                        is JSONObject -> {
                            val name = item.optString("name")
                            if (name.isNotBlank()) {
                                result.add(
                                    MaterialFilterTab(
                                        id = item.optString("typeid"),
                                        name = name,
                                        isFavorite = false
                                    )
                                )
                            }
                        }
                        is String -> {
                            if (item.isNotBlank()) {
                                result.add(MaterialFilterTab(item, item, false))
                            }
                        }
                    }
                }
            }
            result
        } catch (_: Exception) {
            emptyList()
        }
    }



    // Keeps the parent pager from swiping while the horizontal tab row is being dragged.
    private fun protectParentFromTabScroll() {
        rvFilterTabs.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE -> {
                    setParentPagerSwipeEnabled(false)
                    view.parent?.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    view.parent?.requestDisallowInterceptTouchEvent(false)
                    setParentPagerSwipeEnabled(true)
                }
            }
            // Returning false passes the event on to the RecyclerView, so the row still scrolls.
            false
        }
    }

    private fun syncFilterTab(index: Int) {
        // Runs from a post in bindPages, after the new adapter is set; it also pushes the keyword
        // to every page, covering text entered before the pages existed.
        rvFilterTabs.centerHorizontalItem(index, smooth = false)
        pageFragments.forEach { it.updateSearchKeyword(currentKeyword) }
    }

    private fun requestResourceTypes() {
        // Without a positive belongType no request is made, and only the favorites and all tabs
        // are shown.
        if (belongType <= 0) {
            showLoading(false)
            bindPages(emptyList())
            return
        }
        showLoading(true)

        val body = hashMapOf(
            "belongtype" to belongType,
            "appid" to "andaiczmj"
        )
        ApiClient2.post(requireActivity(), "1350", GsonUtils.beanToJson(body),
            object : RequestCallback {
                override fun onSuccess(result: String?) {
                    // The fragment may have been detached while the request was in flight; its
                    // views and childFragmentManager are then left alone.
                    if (!isAdded) return
                    showLoading(false)
                    bindPages(parseCategoryTabs(result))
                }

                override fun onFailed(message: String?) {
                    if (!isAdded) return
                    showLoading(false)
                    bindPages(emptyList())
                    // Blank failure messages are not shown; any other message goes to
                    // Iu4e28IL11.iiI1.
                    if (!message.isNullOrBlank()) Iu4e28IL11.iiI1(message)
                }
            })
    }

    private fun bindPages(types: List<MaterialFilterTab>) {
        // Replaces the tabs completely, so repeated responses do not stack tabs.
        filterTabs.clear()
        filterTabs.addAll(buildDisplayTabs(types))

        pageFragments.clear()
        filterTabs.forEachIndexed { index, typeItem ->
            pageFragments.add(
                // After a restore the pager shows the pages it saved, tagged "f" + position, not new ones.
                childFragmentManager.findFragmentByTag("f$index") as? AiComicMaterialListPageFragment
                    ?: AiComicMaterialListPageFragment.newInstance(
                    belongType = belongType,
                    placeholderRes = placeholderRes,
                    tabTitle = tabTitle,
                    categoryId = if (typeItem.isFavorite) "" else typeItem.id,
                    categoryName = typeItem.name,
                    isFavoriteMode = typeItem.isFavorite
                )
            )
        }
        // Start on the "all" tab (non-favorite with an empty id), falling back to the first tab.
        val selectedIndex = filterTabs.indexOfFirst { !it.isFavorite && it.id.isBlank() }.takeIf { it >= 0 } ?: 0

        // A click on another tab jumps without animation, and onPageSelected then moves the
        // highlight; a click on the current tab only re-centers it.
        tabAdapter = MaterialPagerTabAdapter(filterTabs, selectedIndex) { index ->
            if (viewPager.currentItem != index) {
                viewPager.setCurrentItem(index, false)
            } else {
                rvFilterTabs.centerHorizontalItem(index)
            }
        }
        rvFilterTabs.adapter = tabAdapter

        // createFragment returns the prebuilt objects held in pageFragments, not new instances, so
        // calls made on that list reach the pages the pager shows.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pageFragments.size

            override fun createFragment(position: Int): Fragment {
                return pageFragments[position]
            }
        }
        viewPager.setCurrentItem(selectedIndex, false)
        // The post defers centering until the tab row has handled the new adapter.
        rvFilterTabs.post { syncFilterTab(selectedIndex) }
    }

    /**
     * Example: (" 3 ", "Hero"), ("3", "Hero"), ("", "X"), ("4", "全部") gives favorites, all, (3,
     * Hero); the trimmed duplicate, the blank id and the server's all entry are dropped.
     */
    private fun buildDisplayTabs(types: List<MaterialFilterTab>): MutableList<MaterialFilterTab> {
        val result = mutableListOf(
            MaterialFilterTab(id = FAVORITE_FILTER_ID, name = "收藏", isFavorite = true),
            MaterialFilterTab(id = "", name = "全部", isFavorite = false)
        )
        // Keys are id#name, so the same id with a different name is still kept as a separate tab.
        val seen = mutableSetOf("${FAVORITE_FILTER_ID}#收藏", "#全部")
        types.forEach { typeItem ->
            val normalizedId = typeItem.id.trim()
            val normalizedName = typeItem.name.trim()
            if (normalizedName.isBlank()) return@forEach
            if (normalizedId.isBlank()) return@forEach
            // A server-side all entry is skipped because the fixed all tab already covers it.
            if (normalizedName == "全部") {
                return@forEach
            }
            if (!seen.add("$normalizedId#$normalizedName")) return@forEach
            result.add(MaterialFilterTab(id = normalizedId, name = normalizedName, isFavorite = false))
        }
        return result
    }
}

/*
 * Shows one type id's comic examples as a paged, two-column staggered grid, fetched through
 * ApiClient2; tapping an item opens AiComicExampleDetailActivity. The first fetch is lazy:
 * onViewCreated and onResume both call lazyLoad, which loads only once the view exists and the
 * fragment is resumed. Every fetch goes through loadComicData. It shares page, total, displayPage
 * and displayTotal with refresh, loadMore and refreshToNextPage. A response either replaces the
 * shown list or appends to it, and the refresh layout's state is then set from how many items
 * remain.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.gravity.android.aop.FragmentTrackHelper
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicExampleDetailActivity
import com.ixvavik.aiczmj.aiui.aicomic.adapter.ComicExampleAdapter
import com.ixvavik.aiczmj.aiui.aicomic.widget.SafeStaggeredGridLayoutManager
import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.callback.RequestCallback
import com.ixvavik.aiczmj.network.bean.ComicListDataItem
import com.ixvavik.aiczmj.network.bean.ComicListResponse
import com.ixvavik.aiczmj.utils.GsonUtils
import com.hjq.toast.Iu4e28IL11
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class ComicListFragment : Fragment() {

    /**
     * Read from the arguments in onCreate, falling back to an empty string. It is sent as the
     * request's "typeid" and compared by matchesType.
     */
    private var typeid: String = ""
    /**
     * Next page to request when appending. It advances to targetPage + 1 only when a response has
     * items, and refresh resets it to 1.
     */
    private var page = 1
    /**
     * Passed to the adapter in setupRecyclerView; its size after each load is compared with
     * displayTotal to decide whether more items remain.
     */
    private val comicList = mutableListOf<ComicListDataItem>()
    private var comicAdapter: ComicExampleAdapter? = null

    private lateinit var rvComics: RecyclerView
    private lateinit var pbLoading: ProgressBar
    private lateinit var smartRefreshLayout: SmartRefreshLayout

    // 标记 Fragment 是否已经加载过数据
    private var isDataLoaded = false
    private var isViewCreated = false
    private var isLoading = false  // 防止重复加载
    /**
     * Incremented for every request; the callbacks capture it, and a response whose id no longer
     * matches returns at once, so a superseded request can't change state.
     */
    private var requestSeq = 0
    /**
     * total is the server's item count (0 if absent); displayPage is the page last rendered as a
     * replacement; displayTotal is how many items are reachable from displayPage on, with
     * Int.MAX_VALUE meaning unknown.
     */
    private var total = 0
    private var displayPage = 1
    private var displayTotal = 0

    companion object {
        private const val ARG_TYPE_ID = "typeid"
        private const val PAGE_SIZE = 10  // 每页数量
        fun newInstance(typeid: String): ComicListFragment {
            val fragment = ComicListFragment()
            val args = Bundle()
            args.putString(ARG_TYPE_ID, typeid)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Lets a caller pick out the fragment that shows a given type id.
     */
    fun matchesType(targetTypeId: String): Boolean = typeid == targetTypeId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        typeid = arguments?.getString(ARG_TYPE_ID) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View {
        return inflater.inflate(R.layout.fragment_comic_list, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvComics = view.findViewById(R.id.rv_comics)
        pbLoading = view.findViewById(R.id.pb_loading)
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout)

        setupRecyclerView()
        setupSmartRefresh()

        isViewCreated = true  // 标记 View 已创建
        lazyLoad()  // Call after View is created
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    // 懒加载方法：首次进入时加载数据
    private fun lazyLoad() {
        // isDataLoaded is set before the request, so a failed first load is not retried here; only
        // refresh or load-more fetch again.
        if (isViewCreated && !isDataLoaded && isResumed) {
            isDataLoaded = true
            loadComicData()
        }
    }

    private fun setupRecyclerView() {
        comicAdapter = ComicExampleAdapter(comicList) { item ->
            val intent = Intent(requireActivity(), AiComicExampleDetailActivity::class.java).apply {
                putExtra("item", item)
            }
            startActivity(intent)
        }
        // Two vertical columns. GAP_HANDLING_NONE keeps the layout manager from moving items
        // between spans to close gaps.
        val layoutManager = SafeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
            gapStrategy =
                StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }
        rvComics.layoutManager = layoutManager
        rvComics.adapter = comicAdapter
        rvComics.setHasFixedSize(false)
        rvComics.isNestedScrollingEnabled = true
        (rvComics.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        rvComics.itemAnimator = null
    }

    private fun setupSmartRefresh() {
        smartRefreshLayout.lII(false)
        smartRefreshLayout.丨1i丨11 { refresh() }      // 下拉刷新
        smartRefreshLayout.lliI { refreshToNextPage() }                      // 上拉加载更多
    }

    // 下拉刷新
    private fun refresh() {
        // Resets all paging state and clears isLoading, so a request still in flight can't block
        // this one. Its late callbacks are ignored because loadComicData bumps requestSeq.
        page = 1
        total = 0
        displayPage = 1
        displayTotal = 0
        isLoading = false
        smartRefreshLayout.IL丨L()
        loadComicData(targetPage = 1, replaceData = true)
    }

    // Loads the next page in place of the items currently shown
    fun loadMore() {
        // Replaces the shown items with the next page instead of appending. After the last page it
        // wraps to page 1 (see resolveNextDisplayPage).
        if (!isViewCreated || isLoading) return
        val targetPage = resolveNextDisplayPage()
        smartRefreshLayout.iiLl丨11LI(false)
        loadComicData(targetPage = targetPage, replaceData = true)
    }

    // Load the current page by default. When replaceData is true, clear existing data first and then render the new page.
    private fun loadComicData(targetPage: Int = page, replaceData: Boolean = false) {
        // Only one request runs at a time. Both callbacks of the latest request clear the flag,
        // including before the early returns, so later loads are not blocked.
        if (isLoading) return
        isLoading = true
        val requestId = ++requestSeq
        // The spinner shows only for loads that replace the list; appending loads do not show it.
        if (replaceData || targetPage == 1) {
            pbLoading.visibility = android.view.View.VISIBLE
        }

        val data = hashMapOf(
            "typeid" to typeid,
            "page" to targetPage,
            "pagesize" to PAGE_SIZE,
            "keyword" to "",
            "appid" to "YOUR_APP_ID"
        )

        ApiClient2.request(
            requireActivity(),
            "1303",
            GsonUtils.beanToJson(data),
            object : RequestCallback {
                override fun onFailed(p0: String?) {
                    // Stale responses are dropped before isLoading is touched, so they can't
                    // release the lock held by a newer request.
                    if (requestId != requestSeq) return
                    isLoading = false
                    pbLoading.visibility = android.view.View.GONE
                    smartRefreshLayout.ILiLIlii(false)
                    smartRefreshLayout.I丨IL11(false)
                    // The message is shown only while the fragment is attached and the message is
                    // non-empty.
                    if (!isAdded) return
                    if (!p0.isNullOrEmpty()) {
                        Iu4e28IL11.iiI1(p0)
                    }
                }

                override fun onSuccess(p0: String?) {
                    if (requestId != requestSeq) return
                    isLoading = false
                    pbLoading.visibility = android.view.View.GONE
                    // An empty body is handled like a failure.
                    if (p0.isNullOrEmpty()) {
                        smartRefreshLayout.ILiLIlii(false)
                        smartRefreshLayout.I丨IL11(false)
                        return
                    }
                    if (!isAdded) return
                    try {
                        val result = GsonUtils.jsonToBean(p0, ComicListResponse::class.java)
                        val dataList = result?.data?.list ?: emptyList()
                        val newTotal = result?.data?.total ?: 0
                        total = newTotal
                        // Page 1 always replaces the list, even when replaceData is false, as on
                        // lazyLoad's first call with page = 1.
                        if (replaceData || targetPage == 1) {
                            replaceComicDataSafely(dataList)
                            displayPage = targetPage
                            smartRefreshLayout.ILiLIlii(true)
                        } else {
                            comicAdapter?.addData(dataList)
                        }

                        // An empty page leaves page unchanged, so the next append asks for the
                        // same page again.
                        if (dataList.isNotEmpty()) {
                            page = targetPage + 1
                        }

                        displayTotal = resolveDisplayTotal(total, displayPage, comicList.size, dataList.size)

                        // The end is reached only when displayTotal is known and every reachable
                        // item is already in the list.
                        if (displayTotal != Int.MAX_VALUE && comicList.size >= displayTotal) {
                            smartRefreshLayout.iiLl丨11LI(true)
                            smartRefreshLayout.iIII1()
                        } else {
                            smartRefreshLayout.iiLl丨11LI(false)
                            smartRefreshLayout.I丨IL11(true)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        smartRefreshLayout.ILiLIlii(false)
                        smartRefreshLayout.I丨IL11(false)
                    }
                }
            })
    }

    /**
     * With a server total, the count is what remains from startPage on: total 35, startPage 3
     * gives 35 - 2 * 10 = 15. Without one, a short or empty page ends the list at loadedCount
     * (e.g. 4 items < 10), and a full page gives Int.MAX_VALUE, meaning more may follow.
     */
    private fun resolveDisplayTotal(serverTotal: Int, startPage: Int, loadedCount: Int, latestPageSize: Int): Int {
        return if (serverTotal > 0) {
            (serverTotal - (startPage - 1) * PAGE_SIZE).coerceAtLeast(0)
        } else {
            if (latestPageSize == 0 || latestPageSize < PAGE_SIZE) loadedCount else Int.MAX_VALUE
        }
    }

    /**
     * total 35 gives pageCount (34 / 10) + 1 = 4. displayPage 2 returns 3, and displayPage 4 wraps
     * to 1. With no known total it falls back to page, at least 1.
     */
    private fun resolveNextDisplayPage(): Int {
        if (total <= 0) {
            return page.coerceAtLeast(1)
        }

        val pageCount = ((total - 1) / PAGE_SIZE) + 1
        return if (displayPage < pageCount) displayPage + 1 else 1
    }

    private fun refreshToNextPage() {
        // Appends the next page only when no request is running and more items may exist;
        // otherwise the footer is set to its end state.
        if (!isLoading && (displayTotal == Int.MAX_VALUE || comicList.size < displayTotal)) {
            loadComicData()
            return
        }
        smartRefreshLayout.iiLl丨11LI(true)
        smartRefreshLayout.iIII1()
    }

    /**
     * Scrolling is stopped and cached span assignments are invalidated around the swap. The
     * recycled pool is cleared so holders laid out for the old items are not reused with stale
     * spans.
     */
    private fun replaceComicDataSafely(dataList: List<ComicListDataItem>) {
        rvComics.stopScroll()
        val layoutManager = rvComics.layoutManager as? StaggeredGridLayoutManager
        layoutManager?.invalidateSpanAssignments()
        rvComics.recycledViewPool.clear()
        comicAdapter?.setData(dataList)
        layoutManager?.invalidateSpanAssignments()
        // Posted so the scroll to the top runs after the swapped data has been laid out.
        rvComics.post {
            scrollToTop(layoutManager)
        }
    }

    private fun scrollToTop(layoutManager: StaggeredGridLayoutManager?) {
        // The posted runnable may run after the fragment has been detached.
        if (!isAdded) return
        layoutManager?.scrollToPositionWithOffset(0, 0)
        rvComics.requestLayout()
    }

    /**
     * Covers the case where the view was created before the fragment was resumed, when lazyLoad's
     * isResumed check failed.
     */
    override fun onResume() {
        super.onResume()
        // 当 Fragment 重新可见时，检查是否需要加载数据
        lazyLoad()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    /**
     * This, onPause and setUserVisibleHint only forward visibility changes to FragmentTrackHelper;
     * none of them loads data.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}

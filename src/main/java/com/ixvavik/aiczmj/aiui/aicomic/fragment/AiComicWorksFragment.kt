/*
 * Shows the signed-in user's AI comic works in a paged, pull-to-refresh list and lets the user
 * preview, re-edit, rename, delete or save each work. requestWorkList is the one path for loading:
 * pull-to-refresh, load-more, the refresh icon, resume or visibility changes, and the progress
 * tick all call it with a page number. Its callbacks step currentPage back on failure and re-arm
 * two timers. While the page is visible and any listed work has status 2 or 3, workPollingRunnable
 * redraws the rows every second and progressTickRunnable reloads page one every five seconds;
 * pausing, hiding or destroying the fragment cancels both. Row and child clicks are routed by the
 * work's status, and the rename and delete callbacks find the row again by id.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.aicomic.helper.DialogHelper
import com.ixvavik.aiczmj.aidraw.UserManager
import com.ixvavik.aiczmj.aidraw.UserManager2
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicCreateActivity
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicVideoPreviewActivity
import com.ixvavik.aiczmj.aiui.aicomic.adapter.AiComicWorkRVAdapter
import com.ixvavik.aiczmj.ui.dialog.LoadingDialog
import com.ixvavik.aiczmj.aiui.fragment.BaseFragment
import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.callback.RequestCallback
import com.ixvavik.aiczmj.network.bean.BaseDataResultBean2
import com.ixvavik.aiczmj.network.bean.BaseNetBean
import com.ixvavik.aiczmj.network.bean.WorkTaskBean3
import com.ixvavik.aiczmj.utils.CommonConfig
import com.ixvavik.aiczmj.utils.DownloadUtil
import com.ixvavik.aiczmj.utils.FileUtil
import com.ixvavik.aiczmj.utils.GsonUtils
import com.ixvavik.aiczmj.utils.PermissionUtils
import com.ixvavik.aiczmj.utils.StringUtil
import com.ixvavik.aiczmj.utils.Utils
import com.ixvavik.baseutils.toast.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.io.File
import java.net.URL

import org.json.JSONObject

class AiComicWorksFragment : BaseFragment() {
    private lateinit var workRv: RecyclerView
    private lateinit var tipTv: TextView
    private lateinit var workAdapter: AiComicWorkRVAdapter
    private lateinit var refreshIv: ImageView
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var batchManageView: View
    /**
     * Set while a page-1 request is in flight so that further page-1 calls return at once; it is
     * cleared in both callbacks and on the logged-out path. Load-more pages are not guarded by it.
     */
    private var isFirstPageRequestRunning = false
    private var loadingDialog2: LoadingDialog? = null
    /**
     * Sent as the fcodes filter with list requests; it is set to DEFAULT_WORK_FCODE at creation,
     * and an empty value also falls back to that default when the request is built.
     */
    private var selectedType = ""
    /**
     * 1-based number of the last requested page. Load-more raises it before requesting, and each
     * failure or empty page steps it back, never below 1. Example: at page 3, load-more sets 4; if
     * page 4 comes back empty it returns to 3.
     */
    private var currentPage = 1

    // Reloads the first page while works are still being generated
    private val progressTickRunnable = object : Runnable {
        override fun run() {
            // Checked on every run because visibility, page and statuses may change between posts;
            // the tick cancels itself instead of requesting once any condition fails.
            if (!shouldUpdateProgressTick()) {
                stopProgressTick()
                return
            }
            // No re-post here: the callback of requestWorkList calls scheduleProgressTickIfNeeded,
            // which arms the next tick, so the cycle continues only while requests keep returning.
            requestWorkList(1)
        }
    }

    // Redraws the list so progress of generating works stays current
    private val workPollingRunnable = object : Runnable {
        override fun run() {
            // Same visibility and generating check as the tick but without the page-1 condition,
            // so redraws continue after load-more.
            if (!shouldPollWorkList()) {
                stopWorkPolling()
                return
            }
            // Rebinds every row from the data already held, with no network request; itemAnimator
            // is null, so these rebinds do not animate.
            workAdapter.notifyDataSetChanged()
            // Unlike the tick, this runnable re-posts itself, so it repeats at one-second
            // intervals until the check above fails or stopWorkPolling removes it.
            postDelayed(this, WORK_POLL_INTERVAL_MS)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_ai_comic_work, container, false)
        // bindView must run first because initWorkList and initDefaultWorkType use the lateinit
        // views it assigns. No request is made here; the first load comes from onResume or
        // setUserVisibleHint through refreshWorkListWhenVisible.
        bindView(view)
        initWorkList()
        initDefaultWorkType()
        return view
    }

    override fun onDestroy() {
        // Pending timer runs are removed before the fragment is destroyed.
        stopProgressTick()
        stopWorkPolling()
        super.onDestroy()
        dismissLoadingDialog()
    }

    override fun onPause() {
        // Pausing cancels both timers; onResume reloads page 1, and the callback of that request
        // re-arms them if works are still generating.
        stopProgressTick()
        stopWorkPolling()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        refreshWorkListWhenVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible reloads page 1 once the views exist; becoming invisible only cancels
        // the timers.
        if (isVisibleToUser) {
            refreshWorkListWhenVisible()
        } else {
            stopProgressTick()
            stopWorkPolling()
        }
    }

    private fun bindView(view: View) {
        view.findViewById<TextView>(R.id.m_title_tv).text = "作品"
        view.findViewById<View>(R.id.m_back_iv).visibility = View.GONE
        setupImmersionBar(view.findViewById(R.id.flTitle))

        tipTv = view.findViewById(R.id.tv_tip)
        workRv = view.findViewById(R.id.work_rv)
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout)
        refreshIv = view.findViewById(R.id.refresh_iv)
        batchManageView = view.findViewById(R.id.ll_batch_manage)

        tipTv.text = "作品会保留 30 天，记得尽快保存到相册。"
        batchManageView.setOnClickListener {
            showToast("批量管理开发中")
        }
    }

    private fun initWorkList() {
        workAdapter = AiComicWorkRVAdapter()

        workAdapter.setOnItemClickListener { _, _, position ->
            val item = workAdapter.getItemOrNull(position) ?: return@setOnItemClickListener
            // A null status maps to -1. A row tap acts only on status 1, where item.result holds
            // the video URL; other statuses are handled through the child views.
            val status = item.status ?: -1
            if (status == 1) {
                val videoUrl = item.result.orEmpty()
                if (videoUrl.isNotEmpty()) {
                    AiComicVideoPreviewActivity.open(
                        requireContext(),
                        videoUrl,
                        item.taskName.orEmpty()
                    )
                } else {
                    ToastUtils.show(requireActivity(), "暂无视频地址")
                }
            }
        }

        workAdapter.setOnItemChildClickListener { _, view, position ->
            val item = workAdapter.getItemOrNull(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.iv_more -> showMoreActionDialog(position, item)
                R.id.err_tv -> handleErrAction(item)
                R.id.tvWorkDownLoad -> downloadWork(item)
            }
        }

        // The empty layout shows whenever the data list is empty, including after the logged-out
        // path clears it.
        workAdapter.isUseEmpty = true
        val emptyView = LayoutInflater.from(requireActivity())
            .inflate(R.layout.item_ai_comic_work_empty, null)
        workAdapter.setEmptyView(emptyView)

        workRv.layoutManager = LinearLayoutManager(requireContext())
        workRv.adapter = workAdapter
        workRv.itemAnimator = null

        workRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // Views without an adapter position, and any view while the data is empty, get no
                // spacing. Otherwise the first row gets 2dp on top and 14dp below, and every other
                // row gets 14dp below only.
                if (position == RecyclerView.NO_POSITION || workAdapter.data.isEmpty()) {
                    outRect.set(0, 0, 0, 0)
                    return
                }

                val bottomSpace = Utils.dip2px(requireContext(), 14f)
                outRect.top = if (position == 0) Utils.dip2px(requireContext(), 2f) else 0
                outRect.bottom = bottomSpace
            }
        })

        smartRefreshLayout.setOnRefreshListener {
            // Clearing no-more-data re-enables load-more after the last page was reached earlier.
            currentPage = 1
            smartRefreshLayout.setNoMoreData(false)
            requestWorkList(currentPage)
        }

        smartRefreshLayout.setOnLoadMoreListener {
            // The page is raised before the request; failure paths in requestWorkList undo this
            // increment.
            currentPage += 1
            requestWorkList(currentPage)
        }

        refreshIv.setOnClickListener {
            currentPage = 1
            smartRefreshLayout.setNoMoreData(false)
            // autoRefresh plays the refresh animation and fires the refresh listener above, which
            // sends the request.
            smartRefreshLayout.autoRefresh()
        }
    }


    private fun initDefaultWorkType() {
        selectedType = DEFAULT_WORK_FCODE
        currentPage = 1
        // Only sets state; no request is sent here.
        smartRefreshLayout.setNoMoreData(false)
    }

    private fun refreshWorkListWhenVisible() {
        if (!isWorkPageVisible()) return
        currentPage = 1
        smartRefreshLayout.setNoMoreData(false)
        requestWorkList(currentPage)
    }

    private fun isWorkPageVisible(): Boolean {
        // The isInitialized check covers visibility callbacks that arrive before onCreateView has
        // bound the views; userVisibleHint and isHidden cover both pager-style and show/hide
        // hosts.
        return isAdded && ::smartRefreshLayout.isInitialized && userVisibleHint && !isHidden
    }

    private fun hasGeneratingWorks(): Boolean {
        if (!::workAdapter.isInitialized) {
            return false
        }
        // Statuses 2 and 3 count as generating; a null status maps to -1 and does not.
        return workAdapter.data.any { (it.status ?: -1).let { status -> status == 2 || status == 3 } }
    }

    private fun shouldPollWorkList(): Boolean {
        return isWorkPageVisible() && hasGeneratingWorks()
    }

    private fun shouldUpdateProgressTick(): Boolean {
        // Limited to page 1 because the tick reloads only page 1, and a page-1 result replaces the
        // whole list through setNewInstance. With two pages loaded, a tick would drop the second
        // page.
        return isWorkPageVisible() && currentPage == 1 && hasGeneratingWorks()
    }

    private fun scheduleProgressTickIfNeeded() {
        // Stopping first leaves at most one pending tick however often this is called; the same
        // holds for scheduleWorkPollingIfNeeded.
        stopProgressTick()
        if (shouldUpdateProgressTick()) {
            postDelayed(progressTickRunnable, PROGRESS_TICK_INTERVAL_MS)
        }
    }

    private fun scheduleWorkPollingIfNeeded() {
        stopWorkPolling()
        if (shouldPollWorkList()) {
            postDelayed(workPollingRunnable, WORK_POLL_INTERVAL_MS)
        }
    }

    private fun stopProgressTick() {
        removeCallbacks(progressTickRunnable)
    }

    private fun stopWorkPolling() {
        removeCallbacks(workPollingRunnable)
    }

    private fun dismissLoadingDialog() {
        hideLoadingDialog()
        try {
            loadingDialog2?.hideDialog()
        } catch (_: Exception) {
        }
    }

    private fun cleanString(value: Any?): String {
        // Trims the value and maps null, blank and the literal text null in any case to an empty
        // string. Example: " 42 " gives "42", and "NULL" gives "".
        val text = value?.toString()?.trim().orEmpty()
        return if (text.equals("null", ignoreCase = true)) "" else text
    }

    private fun parseRequestErrorMessage(result: String?, defaultMessage: String): String {
        // Example: {"message":"x"} gives x; {"code":1} gives the raw JSON because the message is
        // blank; a non-JSON body is returned as is; null or blank gives defaultMessage.
        if (result.isNullOrBlank()) {
            return defaultMessage
        }
        return try {
            JSONObject(result).optString("message").ifBlank { result }
        } catch (_: Exception) {
            result
        }
    }

    private fun requestWorkList(page: Int) {
        // A duplicate page-1 call is dropped without any callback.
        if (page == 1 && isFirstPageRequestRunning) {
            return
        }
        // Returns before setting the flag, so a detached fragment never leaves it stuck.
        if (!isAdded || activity == null) {
            return
        }

        // The tick is cancelled while the request runs; every callback path that keeps going
        // re-arms it from the resulting list.
        stopProgressTick()

        if (page == 1) {
            isFirstPageRequestRunning = true
        }

        // Logged out: the list is cleared and refresh is finished without a network call; for
        // load-more the page is stepped back and load-more is finished as failed.
        if (!UserManager.getInstance().isLogin()) {
            workAdapter.setList(emptyList())
            if (page == 1) {
                isFirstPageRequestRunning = false
            }
            if (page == 1) {
                smartRefreshLayout.finishRefresh(true)
            } else {
                currentPage = (currentPage - 1).coerceAtLeast(1)
                smartRefreshLayout.finishLoadMore(false)
            }
            return
        }

        val param = HashMap<String, Any?>()
        param["currentPage"] = page
        param["pageSize"] = PAGE_SIZE
        param["fcodes"] = if (StringUtil.isEmpty(selectedType)) DEFAULT_WORK_FCODE else selectedType

        // 1031 is the request code used for the list. In both callbacks the flag is cleared before
        // the isAdded check, so a late reply after detaching still releases it.
        ApiClient2.request(requireActivity(), "1031", param, object : RequestCallback {
            override fun onFailed(info: String?) {
                if (page == 1) {
                    isFirstPageRequestRunning = false
                }
                if (!isAdded) {
                    return
                }
                if (page == 1) {
                    smartRefreshLayout.finishRefresh(false)
                } else {
                    currentPage = (currentPage - 1).coerceAtLeast(1)
                    smartRefreshLayout.finishLoadMore(false)
                }
                scheduleProgressTickIfNeeded()
                scheduleWorkPollingIfNeeded()
                if (!info.isNullOrEmpty()) {
                    showToast(info)
                }
            }

            override fun onSuccess(info: String?) {
                if (page == 1) {
                    isFirstPageRequestRunning = false
                }
                if (!isAdded) {
                    return
                }
                try {
                    val gson = GsonUtils.buildGson()
                    val bean: BaseNetBean<BaseDataResultBean2<WorkTaskBean3>>? = gson.fromJson(
                        info,
                        object : TypeToken<BaseNetBean<BaseDataResultBean2<WorkTaskBean3>>>() {}.type
                    )
                    // A missing bean, data or records field yields an empty list rather than an
                    // error.
                    val records = bean?.data?.records.orEmpty()

                    if (page == 1) {
                        // Page 1 replaces the list with a copy. Fewer than PAGE_SIZE records marks
                        // the end: 7 records disable load-more, while 10 leave it enabled even if
                        // the next page turns out empty, which the branch below handles.
                        workAdapter.setNewInstance(ArrayList(records))
                        smartRefreshLayout.finishRefresh(true)
                        smartRefreshLayout.setNoMoreData(records.size < PAGE_SIZE)
                    } else {
                        if (records.isEmpty()) {
                            // An empty later page steps back, so currentPage stays at the last
                            // page that actually held data.
                            currentPage = (currentPage - 1).coerceAtLeast(1)
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            workAdapter.addData(records)
                            if (records.size < PAGE_SIZE) {
                                smartRefreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                smartRefreshLayout.finishLoadMore(true)
                            }
                        }
                    }

                    // Timers are re-armed from the list as it stands after this page was applied.
                    scheduleProgressTickIfNeeded()
                    scheduleWorkPollingIfNeeded()
                } catch (e: Exception) {
                    if (page == 1) {
                        smartRefreshLayout.finishRefresh(false)
                    } else {
                        currentPage = (currentPage - 1).coerceAtLeast(1)
                        smartRefreshLayout.finishLoadMore(false)
                    }
                    scheduleProgressTickIfNeeded()
                    scheduleWorkPollingIfNeeded()
                    showToast("获取作品列表失败")
                }
            }
        })
    }


    private fun requestDeleteWork(position: Int, item: WorkTaskBean3) {
        showLoadingDialog("删除中...")
        val param = HashMap<String, Any?>()
        // 1038 is the delete request code; id and taskName are sent cleaned, and the loading
        // dialog is hidden on both outcomes.
        param["id"] = cleanString(item.id)
        param["taskName"] = cleanString(item.taskName)
        ApiClient2.request(requireActivity(), "1038", param, object : RequestCallback {
            override fun onFailed(s: String?) {
                showToast(parseRequestErrorMessage(s, "删除失败!"))
                hideLoadingDialog()
            }

            override fun onSuccess(s: String?) {
                showToast("删除成功!")
                // The row is looked up again by id, since the list may have been reloaded since
                // the menu opened. The removal is skipped when the work is no longer in the list.
                val index = workAdapter.data.indexOfFirst { cleanString(it.id) == cleanString(item.id) }
                if (index >= 0) {
                    workAdapter.remove(index)
                }
                hideLoadingDialog()
            }
        })
    }

    private fun requestRenameWork(position: Int, item: WorkTaskBean3, newName: String) {
        showLoadingDialog("重命名中...")
        val param = HashMap<String, Any?>()
        param["id"] = cleanString(item.id)
        param["taskName"] = newName
        // 1037 is the rename request code. On success the row is found again by id, its taskName
        // is changed in place and only that row is rebound.
        ApiClient2.request(requireActivity(), "1037", param, object : RequestCallback {
            override fun onFailed(s: String?) {
                showToast(parseRequestErrorMessage(s, "重命名失败"))
                hideLoadingDialog()
            }

            override fun onSuccess(s: String?) {
                showToast("重命名成功")
                val index = workAdapter.data.indexOfFirst { cleanString(it.id) == cleanString(item.id) }
                if (index >= 0) {
                    workAdapter.getItemOrNull(index)?.let {
                        it.taskName = newName
                    }
                    workAdapter.notifyItemChanged(index)
                }
                hideLoadingDialog()
            }
        })
    }

    private fun handleErrAction(item: WorkTaskBean3) {
        val status = item.status ?: -1
        // From the error view, only statuses 0 and 5 lead to re-editing; any other status is
        // ignored.
        if (status == 0 || status == 5) {
            reEditWork(item)
        }
    }

    private fun reEditWork(item: WorkTaskBean3) {
        val scriptId = cleanString(item.id)
        if (scriptId.isEmpty()) {
            showToast("作品ID为空")
            return
        }
        val intent = Intent(requireContext(), AiComicCreateActivity::class.java)
        // The cleaned work id is passed as the scriptId extra; an empty id stops with a toast
        // instead.
        intent.putExtra("scriptId", scriptId)
        startActivity(intent)
    }

    private fun downloadWork(item: WorkTaskBean3) {
        // Checks run in order: VIP, storage permission, then URL. A missing permission opens the
        // permission flow and returns, so the user must tap download again after granting it.
        if (!ensureVipForDownload()) {
            return
        }
        if (!PermissionUtils.checkPermission(requireActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            val content = ArrayList<String>()
            content.add("存储权限用于保存视频到相册")
            val permissions = ArrayList<String>()
            permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE")
            Utils.goPermission(requireActivity(), content, permissions)
            return
        }

        val videoUrl = cleanString(item.result)
        if (videoUrl.isEmpty()) {
            showToast("下载链接为空")
            return
        }

        try {
            showLoadingDialog("下载中...")
            // Naming by current time in milliseconds gives each download its own file in the temp
            // directory.
            val fileName = System.currentTimeMillis().toString() + ".mp4"
            DownloadUtil.get().download(
                URL(videoUrl),
                CommonConfig.getTmpPath(),
                fileName,
                object : DownloadUtil.OnDownloadListener {
                    override fun onDownloading(progress: Int) {
                        post {
                            if (isAdded && activity != null) {
                            }
                        }
                    }

                    override fun onDownloadSuccess(file: File?) {
                        // Each listener result is handed to post before it touches the dialog or
                        // shows toasts.
                        post {
                            try {
                                // The saved file is rebuilt from the same directory and name that
                                // were passed to download, not taken from the callback's file
                                // argument.
                                FileUtil.saveToMediaStore(
                                    File(CommonConfig.getTmpPath() + fileName),
                                    requireActivity()
                                )
                                showToast("已保存到相册")
                            } catch (e: Exception) {
                                showToast("保存到相册失败")
                            } finally {
                                // The dialog is hidden whether saving to the media store succeeds
                                // or fails.
                                dismissLoadingDialog()
                            }
                        }
                    }

                    override fun onDownloadFailed(e: Exception) {
                        post {
                            dismissLoadingDialog()
                            showToast("下载失败")
                        }
                    }
                }
            )
        } catch (e: Exception) {
            // Catches errors thrown synchronously, such as an invalid URL string in the URL
            // constructor or a failure inside the download call itself.
            dismissLoadingDialog()
            showToast("下载失败")
        }
    }

    private fun ensureVipForDownload(): Boolean {
        // Downloading needs both a login and VIP status; otherwise goCheckVipToast is shown and
        // the caller stops.
        val isVip = UserManager.getInstance().isLogin() && UserManager2.getInstance().isVip()
        if (!isVip) {
            Utils.goCheckVipToast(requireContext(), 0)
            return false
        }
        return true
    }

    private fun showFailReason(item: WorkTaskBean3) {
        val status = item.status ?: -1
        // Only status 0 has a failure reason; a blank message falls back to a generic retry text.
        if (status != 0) {
            return
        }
        val message = cleanString(item.message)
        val finalMessage = if (message.isEmpty()) "生成失败，请稍后重试" else message
        DialogHelper.showConfirmDialog(
            requireActivity(),
            "生成失败原因",
            finalMessage,
            "我知道了",
            "关闭"
        ) {
        }
    }

    private fun showRenameDialog(position: Int, item: WorkTaskBean3) {
        DialogHelper.showInputDialog(
            requireActivity(),
            "重命名",
            "请输入作品名称",
            cleanString(item.taskName)
        ) { input ->
            if (input.isBlank()) {
                ToastUtils.show(requireActivity(), "请输入名称")
                return@showInputDialog false
            }
            requestRenameWork(position, item, input)
            true
        }
    }

    private fun showDeleteDialog(position: Int, item: WorkTaskBean3) {
        val taskName = cleanString(item.taskName)
        // The confirmation names the work when it has a name, and uses a generic question
        // otherwise.
        val message = if (taskName.isEmpty()) {
            "是否要删除该作品？"
        } else {
            "是否要删除作品（${taskName}）？"
        }
        DialogHelper.showConfirmDialog(
            requireActivity(),
            "删除作品",
            message,
            "删除",
            "取消",
            true
        ) {
            requestDeleteWork(position, item)
        }
    }

    private fun showMoreActionDialog(position: Int, item: WorkTaskBean3) {
        val status = item.status ?: -1
        // Works with status 2, 3 or an unknown status get no menu.
        if (status != 0 && status != 1 && status != 5) {
            return
        }

        // Menu entries map by position to the matching branch below, so changing a list means
        // changing its index branch too. Example: for status 1, index 0 runs downloadWork.
        val actions = when (status) {
            0 -> listOf("查看原因", "重新编辑", "重命名", "删除")
            1 -> listOf("保存到相册", "重命名", "删除")
            else -> listOf("重新编辑", "重命名", "删除")
        }
        DialogHelper.showListDialog(
            requireActivity(),
            "更多操作",
            "为当前作品选择下一步操作",
            actions,
            -1
        ) { index ->
            when (status) {
                0 -> when (index) {
                    0 -> showFailReason(item)
                    1 -> reEditWork(item)
                    2 -> showRenameDialog(position, item)
                    3 -> showDeleteDialog(position, item)
                }

                1 -> when (index) {
                    0 -> downloadWork(item)
                    1 -> showRenameDialog(position, item)
                    2 -> showDeleteDialog(position, item)
                }

                else -> when (index) {
                    0 -> reEditWork(item)
                    1 -> showRenameDialog(position, item)
                    2 -> showDeleteDialog(position, item)
                }
            }
        }
    }

    companion object {
        /**
         * Redraw interval for workPollingRunnable; PROGRESS_TICK_INTERVAL_MS is the page-1 reload
         * interval.
         */
        private const val WORK_POLL_INTERVAL_MS = 1000L
        private const val PROGRESS_TICK_INTERVAL_MS = 5000L
        /**
         * Sent as pageSize and compared with the returned record count to detect the last page.
         */
        private const val PAGE_SIZE = 10
        private const val DEFAULT_WORK_FCODE = "fvid1201"
    }
}

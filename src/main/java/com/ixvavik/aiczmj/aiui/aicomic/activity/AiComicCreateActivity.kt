/*
 * Runs one comic project through three steps: asset pages, storyboard, and merged video. initView
 * either reopens a project by id through startReEdit or creates one from script text through
 * createProject; both lead to reloadData, which fills the three asset lists behind a shared
 * ComicAssetAdapter, while the fourth tab shows storyboardList. submitNext sends asset images one
 * at a time, then pollVideoGenStatus polls them. applyResult starts storyboard generation or
 * merging, each followed by polling on the main-thread handler. State lives in a few integer
 * fields, which refreshState and updateButtons turn into the step header, the progress panel and
 * the single next button that runs mainAction.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.hjq.toast.Iu4e28IL11
import com.ixvavik.aiczmj.aiui.aicomic.helper.DialogHelper
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aidraw.DataManager
import com.ixvavik.aiczmj.aidraw.FontDataManager
import com.ixvavik.aiczmj.aidraw.GrayControl
import com.ixvavik.aiczmj.aidraw.UserManager
import com.ixvavik.aiczmj.aiui.activity.BaseActivity
import com.ixvavik.aiczmj.aiui.aicomic.AiComicVideoQualityDialog
import com.ixvavik.aiczmj.aiui.aicomic.VideoRatioSelectListener
import com.ixvavik.aiczmj.aiui.aicomic.VideoSettingRatioDialog
import com.ixvavik.aiczmj.aiui.aicomic.adapter.CategoryTabAdapter
import com.ixvavik.aiczmj.aiui.aicomic.adapter.ComicAssetAdapter
import com.ixvavik.aiczmj.aiui.aicomic.adapter.GridSpacingItemDecoration
import com.ixvavik.aiczmj.aiui.aicomic.adapter.StoryboardAdapter
import com.ixvavik.aiczmj.aiui.aicomic.repository.AiComicSubtitleDraftStore
import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.data.comic.manager.AiComicStyleManager
import com.ixvavik.aiczmj.callback.RequestCallback
import com.ixvavik.aiczmj.network.bean.ComicAsset
import com.ixvavik.aiczmj.network.bean.StoryboardScene
import com.ixvavik.aiczmj.utils.CommonSetting
import com.ixvavik.aiczmj.utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * AI 漫剧创作页：由剧本建立作品（或按作品ID重新编辑），配置角色、场景、道具资产并生图，
 * 生成分镜、分镜视频，最后合成视频。进度由 13219 的作品状态轮询得到。
 */
class AiComicCreateActivity : BaseActivity() {

    /**
     * The outcome of submitting one asset for generation; code and message are the failure's.
     */
    data class GenerateStep(val asset: ComicAsset, val code: String?, val message: String?)

    companion object {
        /**
         * Tab index of the storyboard page. Tabs 0 to 2 are the asset pages, in ASSET_KEYS order.
         */
        private const val PAGE_STORYBOARD = 3
        /**
         * Values of stepIndex. refreshState subtracts STEP_ASSETS to get the header index, so 2
         * selects the first step view and 3 selects the second.
         */
        private const val STEP_ASSETS = 2
        private const val STEP_STORYBOARD = 3

        /** Request steps of applyResult: 3 generates the storyboard, 7 merges the videos. */
        private const val APPLY_STORYBOARD = 3
        private const val APPLY_MERGE = 7

        /**
         * Request codes that onActivityResult tells apart.
         */
        private const val REQUEST_EDIT_ASSET = 7101
        private const val REQUEST_STYLE = 7102
        private const val REQUEST_ROLE_DETAIL = 7104

        /**
         * Delay in milliseconds used when scheduling asset, merge and storyboard poll rounds on
         * handler.
         */
        private const val POLL_INTERVAL = 3000L
        /**
         * Passed to each asset poll as its maxAttempts.
         */
        private const val POLL_MAX_ATTEMPTS = 60
        /**
         * Indexed by page. An asset's type minus one picks its title; for example, type 2 gives
         * 场景.
         */
        private val PAGE_TITLES = listOf("角色", "场景", "道具", "分镜")
        /**
         * Names of the asset arrays in server answers. Page p holds assets of type p + 1.
         */
        private val ASSET_KEYS = listOf("characters", "scenes", "props")
        /**
         * qualityIndex indexes this list, and the chosen text is sent as the merge quality.
         */
        private val QUALITY_OPTIONS = listOf("720P", "1080P")

        /**
         * Polls the script's assets (13209) until none of assets is generating or maxAttempts is
         * reached, updating each asset in place. taskId is the script id.
         */
        @JvmStatic
        fun pollVideoGenStatus(
            maxAttempts: Ref.IntRef,
            assets: List<ComicAsset>,
            activity: AiComicCreateActivity,
            attempt: Ref.IntRef,
            steps: List<GenerateStep>,
            taskId: String,
            running: AtomicBoolean
        ) {
            // A stopped flag or a finishing activity ends the poll at once, without calling
            // finishAssetGeneration.
            if (!running.get() || activity.isFinishing) return
            // Asks for every type at once, so the answer is read under all three ASSET_KEYS.
            val params = hashMapOf<String, Any>("scriptId" to taskId, "assetType" to "")
            ApiClient2.request(activity, "13209", params, object : RequestCallback {
                override fun onSuccess(data: String?) {
                    val latest = mutableListOf<ComicAsset>()
                    // Parse errors are ignored, so latest may be partial or empty. Assets missing
                    // from latest keep their state for this round.
                    runCatching {
                        val root = JSONObject(data ?: "")
                        val body = root.optJSONObject("data") ?: root
                        for (page in ASSET_KEYS.indices) {
                            // Page index plus one is the default type for entries without an
                            // assetType.
                            activity.parseAssets(body.optJSONArray(activity.assetsKey(page)), latest, page + 1)
                        }
                    }
                    // Only assets still generating take the server's state; a refused one keeps its failure.
                    assets.filter { it.status == 2 }.forEach { asset ->
                        latest.firstOrNull { it.id == asset.id }?.let { fresh ->
                            asset.status = fresh.status
                            // For example, an asset at status 2 whose fresh copy has status 4
                            // takes status 4 along with the fresh image and reason.
                            asset.affirmAssetImg = fresh.affirmAssetImg
                            asset.reason = fresh.reason
                            // Recomputes progress over this poll's targets and redraws.
                            activity.syncAssetState(asset, assets)
                        }
                    }
                    // Called whether or not parsing worked, so a malformed answer still moves the
                    // poll on.
                    next()
                }

                override fun onFailed(msg: String?) {
                    // A failed request is treated like an unfinished round.
                    next()
                }

                private fun next() {
                    // Checked again because onDestroy may clear the flag while a request is in
                    // flight.
                    if (!running.get()) return
                    val pending = assets.any { it.status == 2 }
                    // Another round is scheduled only while some target is still at status 2 and
                    // attempt is below maxAttempts. Otherwise, pending tells finishAssetGeneration
                    // whether the poll timed out.
                    if (pending && attempt.element < maxAttempts.element) {
                        val retry = RetryPollAction(attempt, maxAttempts, assets, activity, steps, taskId, running)
                        // Posted on the activity's handler, so onDestroy's
                        // removeCallbacksAndMessages drops a round that is still waiting.
                        activity.handler.postDelayed({ retry() }, POLL_INTERVAL)
                    } else {
                        // Cleared before finishAssetGeneration runs, so its removeAll drops this
                        // poll's flag.
                        running.set(false)
                        activity.finishAssetGeneration(steps, pending)
                    }
                }
            })
        }
    }

    /**
     * Main-thread handler for every delayed round in this class; onDestroy removes all its
     * callbacks.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Current storyboard poll round. It is kept so onPollError can post it again and startPoll can
     * cancel it.
     */
    var pollRunnable: Runnable? = null
    /**
     * Merge status round; clearMergeTask drops the reference.
     */
    var mergePollRunnable: Runnable? = null
    var reEditPollRunnable: Runnable? = null

    var assetAdapter: ComicAssetAdapter? = null
    var storyboardAdapter: StoryboardAdapter? = null
    /**
     * Shared with storyboardAdapter, and changed in place by replaceStoryboards and
     * onActivityResult.
     */
    val storyboardList = mutableListOf<StoryboardScene>()
    /**
     * One list per asset page. getPageAssets hands out these same instances, which the adapter and
     * the polls update in place.
     */
    private val pageAssetLists = List(ASSET_KEYS.size) { mutableListOf<ComicAsset>() }

    /** Bumped per asset page on each refresh, so only the latest answer is applied. */
    val requestIds = IntArray(ASSET_KEYS.size)
    /**
     * 0 to 2 are asset pages; 3 is PAGE_STORYBOARD.
     */
    var currentPage = 0

    /** 1 editing assets, 2 generating asset images. */
    var stage = 1

    /** Progress in percent of the running asset generation. */
    @set:JvmName("setGenerateProgress")
    var progress = 0

    /** The last points quote; a quote answer is dropped when another quote landed first. */
    var currentPoints = 0

    /**
     * Empty until a project id is known; refreshAssets does nothing while it is blank.
     */
    private var scriptId = ""
    private var styleName = ""
    private var styleId = ""
    /**
     * Ratio title such as 9:16, sent with the storyboard and merge requests.
     */
    private var videoRatio = ""
    /**
     * Index into DataManager's video ratio list, passed to the ratio dialog as the current pick.
     */
    private var ratioPosition = 0
    private var qualityIndex = 0

    /** 2 assets, 3 storyboard and videos. */
    private var stepIndex = STEP_ASSETS
    /** 0 none, 1 generating, 2 failed, 3 done. */
    private var storyboardStatus = 0
    /** 0 none, 7 merging, 8 merged, 12 failed. */
    private var mergeStatus = 0
    /** 0 none, 1 preparing, 3 its storyboard failed. */
    private var reEditState = 0

    /**
     * True while any asset submission or poll is running. finishAssetGeneration sets it from
     * assetPolls, and updateButtons uses it to lock asset editing.
     */
    private val assetGenRunning = AtomicBoolean(false)
    /** The running flag of each asset poll that has not finished yet. */
    private val assetPolls = mutableListOf<AtomicBoolean>()
    /**
     * Action of btnNext. updateButtons sets it, and it is null whenever the button is disabled.
     */
    private var mainAction: (() -> Unit)? = null

    private lateinit var tabAdapter: CategoryTabAdapter
    private lateinit var rvAssets: RecyclerView
    private lateinit var rvStoryboard: RecyclerView
    private lateinit var llAssetTools: View
    private lateinit var tvGenerateAll: TextView
    private lateinit var tvAddAsset: TextView
    private lateinit var tvReExtract: TextView
    private lateinit var tvEmpty: TextView
    private lateinit var llProgress: View
    private lateinit var tvProgress: TextView
    private lateinit var stepViews: List<TextView>
    private lateinit var tvStyle: TextView
    private lateinit var tvRatio: TextView
    private lateinit var tvQuality: TextView
    private lateinit var tvMergeError: TextView
    private lateinit var btnNext: View
    private lateinit var tvNextTitle: TextView
    private lateinit var tvNextPoints: TextView
    private lateinit var flTutorial: View
    var tutorialPlayer: ExoPlayer? = null

    override fun getLayoutId(): Int = R.layout.activity_ai_comic_create

    override fun initView() {
        initStatusBarFor(findViewById(R.id.rl_title))
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        // Creating or editing a project needs a signed-in user.
        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(this)
            finish()
            return
        }
        // Views must be bound before the lines below write to them, and the extras must be read
        // before the ratio lookup.
        bindViews()
        readExtras()

        val ratios = DataManager.getInstance().getVideoRatios()
        // With ratio titles [1:1, 9:16], an extra of 9:16 gives position 1. A blank extra gives
        // position 0 and ratio 1:1. An unknown extra such as 4:3 gives position 0 but keeps 4:3 as
        // the ratio.
        ratioPosition = ratios.indexOfFirst { it.title == videoRatio }.coerceAtLeast(0)
        if (videoRatio.isBlank()) videoRatio = ratios.getOrNull(ratioPosition)?.title.orEmpty()
        tvStyle.text = styleName.ifBlank { "选择风格" }
        tvRatio.text = videoRatio
        // qualityIndex starts at 0, so 720P is shown first.
        tvQuality.text = QUALITY_OPTIONS[qualityIndex]

        val initialScriptId = intent.getStringExtra("scriptId").orEmpty()
        val script = intent.getStringExtra("script").orEmpty()
        // A project id wins over script text; with neither, the screen closes.
        when {
            initialScriptId.isNotBlank() -> {
                scriptId = initialScriptId
                startReEdit()
            }
            script.isNotBlank() -> createProject(script)
            else -> {
                Iu4e28IL11.iiI1("剧本内容为空")
                finish()
                return
            }
        }
        // Selects the first tab and draws the buttons from the initial state.
        showPage(0)
    }

    private fun readExtras() {
        styleName = intent.getStringExtra("style").orEmpty()
        styleId = intent.getStringExtra("styleid").orEmpty()
        videoRatio = intent.getStringExtra("videoratio").orEmpty()
    }

    private fun bindViews() {
        // Header order is assets, storyboard, video, matching the index refreshState computes.
        stepViews = listOf(
            findViewById(R.id.tv_step_assets),
            findViewById(R.id.tv_step_storyboard),
            findViewById(R.id.tv_step_video)
        )
        // Tab clicks go straight to showPage with the tab index.
        tabAdapter = CategoryTabAdapter(PAGE_TITLES, 16f) { showPage(it) }
        val rvTabs = findViewById<RecyclerView>(R.id.rv_page_tabs)
        rvTabs.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvTabs.adapter = tabAdapter

        rvAssets = findViewById(R.id.rv_assets)
        rvAssets.layoutManager = GridLayoutManager(this, 2)
        // 10dp in pixels, for example 30px at density 3, given as both spacing arguments.
        val spacing = (10 * resources.displayMetrics.density).toInt()
        rvAssets.addItemDecoration(GridSpacingItemDecoration(2, spacing, true, spacing))
        // The first lambda is true only at the asset step in stage 1. The other two route taps to
        // onAssetClick and deletes to confirmDeleteAsset.
        assetAdapter = ComicAssetAdapter(
            getPageAssets(0),
            0,
            true,
            { stepIndex == STEP_ASSETS && stage == 1 },
            { onAssetClick(it) },
            { confirmDeleteAsset(it) }
        )
        rvAssets.adapter = assetAdapter

        rvStoryboard = findViewById(R.id.rv_storyboard)
        rvStoryboard.layoutManager = LinearLayoutManager(this)
        storyboardAdapter = StoryboardAdapter(
            scenes = storyboardList,
            onSceneClick = { openStoryboardEdit(it) },
            onPreviewClick = { scene ->
                AiComicVideoPreviewActivity.open(this, scene.affirmVideo, "分镜${storyboardList.indexOf(scene) + 1}")
            }
        )
        rvStoryboard.adapter = storyboardAdapter

        llAssetTools = findViewById(R.id.ll_asset_tools)
        tvAddAsset = findViewById(R.id.tv_add_asset)
        tvReExtract = findViewById(R.id.tv_re_extract)
        tvGenerateAll = findViewById(R.id.tv_generate_all)
        tvEmpty = findViewById(R.id.tv_empty)
        llProgress = findViewById(R.id.ll_progress)
        tvProgress = findViewById(R.id.tv_progress)
        tvStyle = findViewById(R.id.tv_style)
        tvRatio = findViewById(R.id.tv_ratio)
        tvQuality = findViewById(R.id.tv_quality)
        tvMergeError = findViewById(R.id.tv_merge_error)
        btnNext = findViewById(R.id.btn_next)
        tvNextTitle = findViewById(R.id.tv_next_title)
        tvNextPoints = findViewById(R.id.tv_next_points)
        flTutorial = findViewById(R.id.fl_tutorial)

        // The new asset's type is the current page plus one. The tools row holding this button is
        // hidden on the storyboard page.
        tvAddAsset.setOnClickListener { openAssetConfig(null, currentPage + 1) }
        findViewById<View>(R.id.tv_refresh).setOnClickListener { refreshAssets(currentPage) }
        tvReExtract.setOnClickListener { confirmReExtract() }
        tvGenerateAll.setOnClickListener { generatePendingAssets() }
        findViewById<View>(R.id.tv_asset_library).setOnClickListener { AiComicAssetLibraryActivity.open(this) }
        findViewById<View>(R.id.tv_tutorial).setOnClickListener { toggleTutorial() }
        tvStyle.setOnClickListener {
            val intent = Intent(this, AiComicStyleMoreActivity::class.java)
            intent.putExtra(AiComicStyleMoreActivity.EXTRA_SELECTED_STYLE_NAME, styleName)
            startActivityForResult(intent, REQUEST_STYLE)
        }
        tvRatio.setOnClickListener {
            // The dialog opens on ratioPosition. A confirmed pick replaces the position, the ratio
            // title and the label.
            VideoSettingRatioDialog.show(ratioPosition, DataManager.getInstance().getVideoRatios()) { selection ->
                VideoRatioSelectListener(selection)
                ratioPosition = selection.position
                videoRatio = selection.name
                tvRatio.text = videoRatio
            }
        }
        tvQuality.setOnClickListener {
            AiComicVideoQualityDialog.show(qualityIndex, QUALITY_OPTIONS) { index ->
                qualityIndex = index
                tvQuality.text = QUALITY_OPTIONS[index]
            }
        }
        findViewById<View>(R.id.tv_subtitle).setOnClickListener {
            val intent = Intent(this, AiComicSubtitleSettingActivity::class.java)
            intent.putExtra("extra_script_id", scriptId)
            // Hands over the first storyboard video present, or an empty string when no scene has
            // one.
            intent.putExtra("extra_video_url", storyboardList.firstOrNull { it.affirmVideo.isNotBlank() }?.affirmVideo.orEmpty())
            intent.putExtra("extra_ratio_text", videoRatio)
            startActivity(intent)
        }
        // Does nothing while updateButtons keeps mainAction null.
        btnNext.setOnClickListener { mainAction?.invoke() }
    }

    // ----------------------------- project -----------------------------

    private fun createProject(script: String) {
        showLoading("正在提取资产...")
        // The chosen style, style id and ratio are sent along with the script text when the
        // project is created.
        val params = hashMapOf<String, Any>(
            "script" to script,
            "style" to styleName,
            "styleid" to styleId,
            "videoratio" to videoRatio
        )
        ApiClient2.request(this, "13201", params, object : RequestCallback {
            override fun onSuccess(data: String?) {
                dismissLoading()
                val id = runCatching {
                    val root = JSONObject(data ?: "")
                    val body = root.optJSONObject("data") ?: root
                    // Reads scriptId and falls back to id; a parse error yields empty.
                    body.optString("scriptId").ifBlank { body.optString("id") }
                }.getOrDefault("")
                // Without an id there is nothing to edit, so the screen closes.
                if (id.isBlank()) {
                    Iu4e28IL11.iiI1("创建作品失败")
                    finish()
                    return
                }
                scriptId = id
                // Loads the three asset pages for the new project.
                reloadData()
            }

            override fun onFailed(msg: String?) {
                dismissLoading()
                Iu4e28IL11.iiI1(msg?.takeIf { it.isNotBlank() } ?: "创建作品失败")
                finish()
            }
        })
    }

    /**
     * Reloads the three asset pages from the server.
     */
    fun reloadData() {
        ASSET_KEYS.indices.forEach { refreshAssets(it) }
    }

    private fun refreshAssets(page: Int) {
        // With no project yet, there is nothing to ask for.
        if (scriptId.isBlank()) return
        // For example, two quick refreshes of page 0 send ids 1 and 2. Each callback is given the
        // id of its own request.
        requestIds[page] += 1
        // Asset type is page plus one, so page 0 asks for type 1.
        val params = hashMapOf<String, Any>("scriptId" to scriptId, "assetType" to page + 1)
        ApiClient2.request(this, "13209", params, RefreshAssetsCallback(requestIds[page], this, page, page + 1))
    }

    /**
     * Returns the live list, not a copy; changes show in the adapter after a notify.
     */
    fun getPageAssets(page: Int): MutableList<ComicAsset> = pageAssetLists[page]

    fun assetsKey(page: Int): String = ASSET_KEYS[page]

    /**
     * Keeps dest as the same list object, so anything holding it sees the new contents.
     */
    fun replaceAssets(dest: MutableList<ComicAsset>, newList: List<ComicAsset>) {
        dest.clear()
        dest.addAll(newList)
    }

    /**
     * Adds the assets of array to out; an asset without assetType gets the given type.
     */
    fun parseAssets(array: JSONArray?, out: MutableList<ComicAsset>, assetType: Int) {
        if (array == null) return
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            // Missing fields get defaults: status 1, and the type from the argument. A blank
            // reason becomes null, and optSafeString turns null text into empty.
            out.add(
                ComicAsset(
                    id = obj.optSafeString("id"),
                    assetName = obj.optSafeString("assetName"),
                    assetAlias = obj.optSafeString("assetAlias"),
                    assetPrompt = obj.optSafeString("assetPrompt"),
                    affirmAssetImg = obj.optSafeString("affirmAssetImg"),
                    assetType = obj.optInt("assetType", assetType),
                    status = obj.optInt("status", 1),
                    reason = obj.optSafeString("reason").ifBlank { null }
                )
            )
        }
    }

    /**
     * A new list holding the same asset objects, with pages 0 to 2 in order.
     */
    private fun allAssets(): List<ComicAsset> = pageAssetLists.flatten()

    private fun confirmReExtract() {
        // 13207 is sent only after the user confirms; on success, RetryExtractAction takes over.
        DialogHelper.showConfirmDialog(this, "重新提取", "重新提取会按剧本重新生成角色、场景、道具，是否继续？", "重新提取") {
            showLoading("重新提取中...")
            ApiClient2.request(this, "13207", hashMapOf<String, Any>("scriptId" to scriptId), object : RequestCallback {
                override fun onSuccess(data: String?) {
                    dismissLoading()
                    RetryExtractAction(this@AiComicCreateActivity).invoke()
                }

                override fun onFailed(msg: String?) {
                    dismissLoading()
                    if (!msg.isNullOrBlank()) Iu4e28IL11.iiI1(msg)
                }
            })
        }
    }

    // ----------------------------- assets -----------------------------

    private fun onAssetClick(asset: ComicAsset) {
        // Menu labels are built from the type: a type 2 asset gets 场景配置 and 快速编辑, while a type
        // outside 1 to 3 gets 资产配置.
        val actions = mutableListOf("${PAGE_TITLES.getOrElse(asset.assetType - 1) { "资产" }}配置", "快速编辑")
        // Regeneration is offered only at status 1 or 4.
        if (asset.status == 1 || asset.status == 4) actions.add("重新生图")
        if (asset.assetType == 1) actions.add("角色详情")
        // Choices are matched by label text, and the config label falls through to else.
        DialogHelper.showListDialog(this, asset.assetName.orEmpty(), "", actions, -1) { index ->
            when (actions[index]) {
                "快速编辑" -> openQuickEdit(asset)
                "重新生图" -> runAfterCheck { generateSingleAsset(asset) }
                "角色详情" -> openRoleDetail(asset)
                else -> openAssetConfig(asset, asset.assetType)
            }
        }
    }

    private fun openAssetConfig(asset: ComicAsset?, assetType: Int) {
        // Types 2 and 3 open the scene and prop editors; any other type, including 1, opens the
        // role editor.
        val target = when (assetType) {
            2 -> AiComicEditSceneActivity::class.java
            3 -> AiComicEditPropActivity::class.java
            else -> AiComicEditRoleActivity::class.java
        }
        val intent = Intent(this, target)
        // A null asset means adding one of this type; otherwise the asset is passed in for
        // editing.
        intent.putExtra("mode", if (asset == null) "add" else "edit")
        intent.putExtra("scriptId", scriptId)
        asset?.let { intent.putExtra("asset", it) }
        startActivityForResult(intent, REQUEST_EDIT_ASSET)
    }

    private fun openQuickEdit(asset: ComicAsset) {
        val intent = Intent(this, AiComicEditAssetActivity::class.java)
        intent.putExtra("asset", asset)
        // The quick editor takes a 0-based type, one less than assetType.
        intent.putExtra("type", asset.assetType - 1)
        intent.putExtra("mode", "edit")
        intent.putExtra("scriptId", scriptId)
        startActivityForResult(intent, REQUEST_EDIT_ASSET)
    }

    private fun openRoleDetail(asset: ComicAsset) {
        val intent = Intent(this, AiComicRoleDetailActivity::class.java)
        intent.putExtra(AiComicRoleDetailActivity.EXTRA_ASSET_ID, asset.id)
        intent.putExtra(AiComicRoleDetailActivity.EXTRA_ASSET_NAME, asset.assetName)
        intent.putExtra(AiComicRoleDetailActivity.EXTRA_ASSET_ALIAS, asset.assetAlias)
        intent.putExtra(AiComicRoleDetailActivity.EXTRA_ASSET_PROMPT, asset.assetPrompt)
        intent.putExtra(AiComicRoleDetailActivity.EXTRA_ASSET_IMAGE, asset.affirmAssetImg)
        // Only the changed name is read back, in onActivityResult.
        startActivityForResult(intent, REQUEST_ROLE_DETAIL)
    }

    private fun confirmDeleteAsset(position: Int) {
        // position is within the current page; an out-of-range position shows no dialog.
        val assets = getPageAssets(currentPage)
        val asset = assets.getOrNull(position) ?: return
        DialogHelper.showConfirmDialog(
            this,
            "删除资产",
            "确定删除「${asset.assetName.orEmpty()}」吗？",
            "删除",
            cancelable = true,
            listener = DeleteAssetAction(asset, assets, position, this)
        )
    }

    /**
     * Puts asset in place of the entry with its id in assets.
     */
    fun updateAssetInList(assets: List<ComicAsset>, asset: ComicAsset) {
        // A list that is not a MutableList is left alone.
        val list = assets as? MutableList<ComicAsset> ?: return
        val index = list.indexOfFirst { it.id == asset.id }
        // An unknown id changes nothing; otherwise the first match is replaced.
        if (index >= 0) list[index] = asset
    }

    /**
     * Writes asset into its page and redraws; progress follows the share of assets no longer
     * generating.
     */
    fun syncAssetState(asset: ComicAsset, assets: List<ComicAsset>) {
        val page = asset.assetType - 1
        // Types outside 1 to 3 are not written into any page.
        if (page in ASSET_KEYS.indices) updateAssetInList(getPageAssets(page), asset)
        // Progress is the share of assets not at status 2; for example, 3 of 4 gives 75, and
        // integer division rounds down.
        if (assets.isNotEmpty()) progress = assets.count { it.status != 2 } * 100 / assets.size
        // Only asset pages need a redraw, since the storyboard page shows other data.
        if (currentPage < PAGE_STORYBOARD) assetAdapter?.notifyDataSetChanged()
        refreshState()
    }

    fun createGenerateStep(asset: ComicAsset, code: String?, result: String?): GenerateStep =
        GenerateStep(asset, code, result)

    private fun generatePendingAssets() {
        // Only assets that NotFailedFilter keeps are submitted; if there are none, there is
        // nothing to do.
        val targets = allAssets().filter(NotFailedFilter)
        if (targets.isEmpty()) {
            Iu4e28IL11.iiI1("没有需要生图的资产")
            return
        }
        runAfterCheck {
            // Runs after the points are confirmed. The flag is set before the first submission, so
            // updateButtons keeps asset editing off from the first redraw.
            StartGenerationAction(this).invoke()
            assetGenRunning.set(true)
            submitNext(targets, 0, mutableListOf())
        }
    }

    // Submits the assets one after another (13203, drawn onto the asset), then polls them.
    private fun submitNext(targets: List<ComicAsset>, index: Int, steps: MutableList<GenerateStep>) {
        // Past the last asset, every result is in steps, and one poll covers all targets.
        if (index >= targets.size) {
            startAssetPoll(targets, steps)
            return
        }
        val asset = targets[index]
        // GenerateResultHandler is given a continuation that records the step it builds and
        // submits the next asset.
        val onFailed = GenerateResultHandler(asset, this, targets) { step ->
            steps.add(step)
            submitNext(targets, index + 1, steps)
        }
        ApiClient2.request(this, "13203", assetGenerateParams(asset), SubmitAssetGenerateCallback(onFailed) {
            // Success marks the asset as generating before the poll confirms it, so progress and
            // buttons update right away.
            asset.status = 2
            syncAssetState(asset, targets)
            // A success step carries no code or message.
            steps.add(createGenerateStep(asset, null, null))
            submitNext(targets, index + 1, steps)
        })
    }

    private fun generateSingleAsset(asset: ComicAsset) {
        // A one-asset target list, so progress can only be 0 or 100.
        val targets = listOf(asset)
        showLoading("生图中...")
        ApiClient2.request(this, "13203", assetGenerateParams(asset), SubmitAssetGenerateCallback(GenerateFinishHandler(asset, this, targets)) {
            dismissLoading()
            asset.status = 2
            syncAssetState(asset, targets)
            // Unlike generatePendingAssets, the flag is set only once the submission succeeds.
            assetGenRunning.set(true)
            startAssetPoll(targets, listOf(createGenerateStep(asset, null, null)))
        })
    }

    private fun assetGenerateParams(asset: ComicAsset) = hashMapOf<String, Any>(
        "assetId" to asset.id,
        "prompt" to asset.assetPrompt.orEmpty(),
        "cover" to true
    )

    private fun startAssetPoll(targets: List<ComicAsset>, steps: List<GenerateStep>) {
        // Each poll gets its own counters and running flag, so several polls can run side by side.
        // The flag is registered for onDestroy and finishAssetGeneration.
        val attempt = Ref.IntRef()
        val maxAttempts = Ref.IntRef().apply { element = POLL_MAX_ATTEMPTS }
        val running = AtomicBoolean(true)
        assetPolls.add(running)
        // The first round waits POLL_INTERVAL rather than running at once.
        handler.postDelayed({
            pollVideoGenStatus(maxAttempts, targets, this, attempt, steps, scriptId, running)
        }, POLL_INTERVAL)
    }

    private fun finishAssetGeneration(steps: List<GenerateStep>, timedOut: Boolean) {
        // Drops the flags of polls that have ended, including the poll that called here.
        assetPolls.removeAll { !it.get() }
        assetGenRunning.set(assetPolls.isNotEmpty())
        // stage returns to 1 only when no other poll is still running.
        if (stage == 2 && assetPolls.isEmpty()) stage = 1
        // Failures are counted among this poll's steps, using each asset's current status 4.
        val failed = steps.count { it.asset.status == 4 }
        when {
            // A timeout message takes priority over any failure count.
            timedOut -> Iu4e28IL11.iiI1("生图仍在进行，请稍后刷新")
            failed > 0 -> Iu4e28IL11.iiI1("${failed}个资产生图失败，可查看失败原因")
            else -> Iu4e28IL11.iiI1("资产生图完成")
        }
        refreshState()
    }

    // ----------------------------- steps -----------------------------

    /**
     * Quotes the points of the next step (13221) and runs action once the user confirms them.
     */
    fun runAfterCheck(action: () -> Unit) {
        // When not logged in, opens login and skips the quote.
        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(this)
            return
        }
        requestPoints { total ->
            if (total <= 0) {
                Iu4e28IL11.iiI1("预计消耗查询失败请联系客服")
                return@requestPoints
            }
            // action is passed as the confirm dialog's listener.
            DialogHelper.showConfirmDialog(this, "提示", "预计消耗${total}积分，是否继续？", "确认", listener = action)
        }
    }

    private fun requestPoints(onResult: (Int) -> Unit) {
        // TotalPointsListener is built with the points known before this request.
        val listener = TotalPointsListener(currentPoints, this) { total ->
            currentPoints = total
            // Labels the next button with the quoted points, or with generic text when the quote
            // is 0.
            tvNextPoints.text = if (total > 0) "预计${total}积分" else "预计消耗积分"
            onResult(total)
        }
        // At the asset step, the quote counts images for the assets NotFailedFilter keeps. After
        // that step, it counts one video whose length is the sum of scene durations; for example,
        // durations 5, 5 and 10 give 20.
        val params = hashMapOf<String, Any>(
            "wordCount" to 0,
            "imageCount" to if (stepIndex == STEP_ASSETS) allAssets().count(NotFailedFilter) else 0,
            "videoCount" to if (stepIndex == STEP_ASSETS) 0 else 1,
            "videoDurationCount" to if (stepIndex == STEP_ASSETS) 0 else storyboardList.sumOf { it.duration },
            "scriptId" to scriptId
        )
        ApiClient2.request(this, "13221", params, object : RequestCallback {
            override fun onSuccess(data: String?) {
                val total = runCatching {
                    // A null body parses as {} and gives 0, and a parse error also gives 0.
                    val root = JSONObject(data ?: "{}")
                    (root.optJSONObject("data") ?: root).optInt("totalPoints", 0)
                }.getOrDefault(0)
                // Moves to the UI thread before touching views.
                runOnUiThread { listener(total) }
            }

            override fun onFailed(msg: String?) {
                runOnUiThread { listener(0) }
            }
        })
    }

    /**
     * Sends the request of step with data: 3 generates the storyboard (13210), 7 merges the
     * storyboard videos (13216); each then polls the script status.
     */
    fun applyResult(step: Int, data: JSONObject) {
        // Every key of data becomes a request parameter with its value as stored, so a list put
        // into the JSONObject stays a list.
        val params = HashMap<String, Any>()
        data.keys().forEach { key -> params[key] = data.get(key) }
        // Any other step returns before the loading dialog shows.
        val code = when (step) {
            APPLY_STORYBOARD -> "13210"
            APPLY_MERGE -> "13216"
            else -> return
        }
        showLoading("提交中...")
        ApiClient2.request(this, code, params, object : RequestCallback {
            override fun onSuccess(response: String?) {
                dismissLoading()
                if (step == APPLY_STORYBOARD) {
                    // State is updated before showPage, whose refreshState draws from it. The old
                    // storyboard list is emptied while generation runs.
                    setReEditState(0)
                    setStoryboardStatus(1)
                    setStepIndex(STEP_STORYBOARD)
                    replaceStoryboards(emptyList())
                    showPage(PAGE_STORYBOARD)
                    // StoryboardListCallback receives this poll's 13215 answers.
                    startPoll(StoryboardListCallback(this@AiComicCreateActivity))
                } else {
                    tvMergeError.visibility = View.GONE
                    // Status 7 means merging; the first status check waits POLL_INTERVAL.
                    setMergeStatus(7)
                    mergePollRunnable = Runnable {
                        // Checks the project status (13219) by its id, and PollMergeStatusCallback
                        // handles the answer.
                        ApiClient2.request(this@AiComicCreateActivity, "13219", statusParams(), PollMergeStatusCallback(this@AiComicCreateActivity))
                    }
                    handler.postDelayed(mergePollRunnable!!, POLL_INTERVAL)
                }
            }

            override fun onFailed(msg: String?) {
                dismissLoading()
                if (!msg.isNullOrBlank()) Iu4e28IL11.iiI1(msg)
            }
        })
    }

    /**
     * 13219 takes the project id under the key id.
     */
    private fun statusParams() = hashMapOf<String, Any>("id" to storyboardTaskId())

    fun storyboardTaskId(): String = scriptId

    // Polls the storyboard list (13215); the callback goes on to the status query.
    private fun startPoll(callback: RequestCallback) {
        // Any previous storyboard round is cancelled, so only one chain runs.
        pollRunnable?.let { handler.removeCallbacks(it) }
        pollRunnable = Runnable {
            ApiClient2.request(this, "13215", hashMapOf<String, Any>("scriptId" to scriptId), callback)
        }
        // The first round runs without delay.
        handler.post(pollRunnable!!)
    }

    /**
     * Schedules the next storyboard poll after a failed or unfinished round.
     */
    fun onPollError() {
        // Posts the same runnable again; if no storyboard poll was started, it does nothing.
        pollRunnable?.let { handler.postDelayed(it, POLL_INTERVAL) }
    }

    /**
     * Any parse error yields an empty list rather than an exception.
     */
    fun parseStoryboardList(data: String?): List<StoryboardScene> = runCatching {
        val root = JSONObject(data ?: "")
        // Takes data as an array, or else a list array under data or at the top level. If none is
        // found, the result is an empty list.
        val array = root.optJSONArray("data")
            ?: (root.optJSONObject("data") ?: root).optJSONArray("list")
            ?: return emptyList()
        (0 until array.length()).mapNotNull { i ->
            val obj = array.optJSONObject(i) ?: return@mapNotNull null
            val roles = mutableListOf<ComicAsset>()
            val scenes = mutableListOf<ComicAsset>()
            val props = mutableListOf<ComicAsset>()
            // Scene assets default to types 1, 2 and 3, according to the array they come from.
            parseAssets(obj.optJSONArray("roleAssets"), roles, 1)
            parseAssets(obj.optJSONArray("sceneAssets"), scenes, 2)
            parseAssets(obj.optJSONArray("propAssets"), props, 3)
            // Missing numbers default to volume 50, duration 0 and status 1.
            StoryboardScene(
                id = obj.optSafeString("id"),
                imageUrl = obj.optSafeString("imageUrl"),
                coverImage = obj.optSafeString("coverImage"),
                affirmVideo = obj.optSafeString("affirmVideo"),
                originalVideo = obj.optSafeString("originalVideo"),
                storyboradPrompt = obj.optSafeString("storyboradPrompt"),
                storyboradDesciption = obj.optSafeString("storyboradDesciption"),
                bgMusicUrl = obj.optSafeString("bgMusicUrl"),
                bgMusicName = obj.optSafeString("bgMusicName"),
                bgMusicVolume = obj.optInt("bgMusicVolume", 50),
                bgMusicCoordinate = obj.optSafeString("bgMusicCoordinate"),
                duration = obj.optInt("duration", 0),
                status = obj.optInt("status", 1),
                roleAssets = roles,
                sceneAssets = scenes,
                propAssets = props
            )
        }
    }.getOrDefault(emptyList())

    fun resetStoryboardProgress() {
        progress = 0
        setStoryboardStatus(3)
        refreshState()
    }

    /**
     * Clears the list (notifying its adapter) and the progress. It leaves storyboardStatus and the
     * rest of the screen to the caller.
     */
    fun onStoryboardFailed() {
        progress = 0
        replaceStoryboards(emptyList())
    }

    /**
     * Unlike setMergeStatus, this setter and setStepIndex do not redraw; callers have to do that.
     */
    fun setStoryboardStatus(status: Int) {
        storyboardStatus = status
    }

    fun setStepIndex(index: Int) {
        stepIndex = index
    }

    private fun openStoryboardEdit(index: Int) {
        // An index outside the list opens nothing.
        val scene = storyboardList.getOrNull(index) ?: return
        AiComicStoryboardVideoEditActivity.open(this, scene, index, scriptId)
    }

    // ----------------------------- merge -----------------------------

    fun setMergeStatus(status: Int) {
        // Redraws at once, so the button and progress follow the merge status.
        mergeStatus = status
        refreshState()
    }

    fun showConfirm(action: () -> Unit) {
        // action is passed as the listener of the dialog whose buttons are 去查看 and 留在此页.
        DialogHelper.showConfirmDialog(this, "合成完成", "视频已合成，是否前往作品查看？", "去查看", "留在此页", listener = action)
    }

    fun resetMergeState() {
        progress = 0
        dismissLoading()
    }

    fun showMergeError(message: String) {
        tvMergeError.text = message
        tvMergeError.visibility = View.VISIBLE
        Iu4e28IL11.iiI1(message)
    }

    fun clearMergeTask() {
        // Only drops the reference; a round that is already posted is not removed.
        mergePollRunnable = null
    }

    fun onMergeComplete() {
        // Hands over to Utils.goWorks and closes this screen.
        Utils.goWorks(this)
        finish()
    }

    // ----------------------------- re-edit -----------------------------

    // Asks the server to reopen the work (13217), then polls its status until the storyboard is
    // ready (4) or has failed (11).
    private fun startReEdit() {
        // State 1 makes the button read as loading while the assets reload alongside.
        setReEditState(1)
        reloadData()
        showLoading("正在准备编辑...")
        ApiClient2.request(this, "13217", hashMapOf<String, Any>("scriptId" to scriptId), object : RequestCallback {
            override fun onSuccess(data: String?) {
                reEditPollRunnable = Runnable {
                    ApiClient2.request(this@AiComicCreateActivity, "13219", statusParams(), ReEditPollCallback(this@AiComicCreateActivity))
                }
                // The first status check runs without delay, and ReEditPollCallback handles the
                // answers.
                handler.post(reEditPollRunnable!!)
            }

            override fun onFailed(msg: String?) {
                dismissLoading()
                // Resets the state and redraws so the button leaves its loading title.
                setReEditState(0)
                updateButtons()
                if (!msg.isNullOrBlank()) Iu4e28IL11.iiI1(msg)
            }
        })
    }

    fun setReEditState(state: Int) {
        reEditState = state
    }

    /**
     * Loads the storyboard list once and opens the storyboard page.
     */
    fun loadStoryboard() {
        ApiClient2.request(this, "13215", hashMapOf<String, Any>("scriptId" to scriptId), object : RequestCallback {
            override fun onSuccess(data: String?) {
                dismissLoading()
                // The project's style and ratio are read before the list. State then moves to the
                // storyboard step with status 3 before showPage draws.
                readProject(data)
                replaceStoryboards(parseStoryboardList(data))
                setReEditState(0)
                setStoryboardStatus(3)
                setStepIndex(STEP_STORYBOARD)
                showPage(PAGE_STORYBOARD)
            }

            override fun onFailed(msg: String?) {
                dismissLoading()
                setReEditState(0)
                // Redraws so the button leaves its loading title.
                updateButtons()
                if (!msg.isNullOrBlank()) Iu4e28IL11.iiI1(msg)
            }
        })
    }

    /** Style and ratio of the reopened project, where the launch extras don't carry them. */
    private fun readProject(data: String?) {
        // Reads only the data object; if it is missing or fails to parse, nothing changes.
        val project = runCatching { JSONObject(data ?: "").optJSONObject("data") }.getOrNull() ?: return
        // A style from the launch extras is kept over the project's style.
        if (styleName.isBlank()) {
            styleName = project.optSafeString("style")
            styleId = project.optSafeString("styleid")
            tvStyle.text = styleName.ifBlank { "选择风格" }
        }
        val ratios = DataManager.getInstance().getVideoRatios()
        val position = ratios.indexOfFirst { it.title == project.optSafeString("videoratio") }
        // A ratio extra is kept over the project's ratio, and a ratio not in the list changes
        // nothing.
        if (intent.getStringExtra("videoratio").isNullOrBlank() && position >= 0) {
            ratioPosition = position
            videoRatio = ratios[position].title
            tvRatio.text = videoRatio
        }
    }

    private fun replaceStoryboards(list: List<StoryboardScene>) {
        // Fills the list in place, so storyboardAdapter keeps the same list.
        storyboardList.clear()
        storyboardList.addAll(list)
        storyboardAdapter?.notifyDataSetChanged()
    }

    // ----------------------------- views -----------------------------

    fun showPage(page: Int) {
        currentPage = page
        // The tab highlight follows page changes made in code, not only clicks.
        tabAdapter.setActiveIndex(page)
        val isStoryboard = page == PAGE_STORYBOARD
        rvAssets.visibility = if (isStoryboard) View.GONE else View.VISIBLE
        rvStoryboard.visibility = if (isStoryboard) View.VISIBLE else View.GONE
        // The asset adapter is pointed at the page's list and page index; while the storyboard is
        // shown, it keeps its last list.
        if (!isStoryboard) assetAdapter?.updateData(getPageAssets(page), page)
        refreshState()
    }

    /**
     * Redraws the step header, the progress panel and the buttons from the state.
     */
    fun refreshState() {
        // Step views 0 and 1 follow stepIndex, and step 2 lights whenever a merge status is set.
        // For example, stepIndex 3 with merge status 7 lights steps 1 and 2.
        stepViews.forEachIndexed { index, view ->
            view.isSelected = index == stepIndex - STEP_ASSETS || (index == 2 && mergeStatus != 0)
        }
        // Asset generation text wins over storyboard and merge text, and an empty text hides the
        // panel.
        val progressText = when {
            stage == 2 -> "资产生图中 $progress%"
            storyboardStatus == 1 -> "分镜生成中..."
            mergeStatus == 7 -> "视频合成中..."
            else -> ""
        }
        tvProgress.text = progressText
        llProgress.visibility = if (progressText.isEmpty()) View.GONE else View.VISIBLE
        updateButtons()
    }

    /**
     * Sets the buttons, and the empty text of the shown page, from the state.
     */
    fun updateButtons() {
        // The empty text names the page shown, for example 暂无道具 on page 2.
        val empty = if (currentPage == PAGE_STORYBOARD) storyboardList.isEmpty() else getPageAssets(currentPage).isEmpty()
        tvEmpty.text = if (currentPage == PAGE_STORYBOARD) "暂无分镜" else "暂无${PAGE_TITLES[currentPage]}"
        tvEmpty.visibility = if (empty) View.VISIBLE else View.GONE
        val assets = allAssets()
        // Asset tools work only at the asset step in stage 1 with no generation running.
        // Generate-all also needs at least one asset that NotFailedFilter keeps.
        val editable = stepIndex == STEP_ASSETS && stage == 1 && !assetGenRunning.get()
        llAssetTools.visibility = if (currentPage == PAGE_STORYBOARD) View.GONE else View.VISIBLE
        tvAddAsset.isEnabled = editable
        tvReExtract.isEnabled = editable
        tvGenerateAll.isEnabled = editable && assets.any(NotFailedFilter)
        var title = "生成分镜"
        var enabled = false
        var showPoints = false
        var action: (() -> Unit)? = null
        // Cases are checked in this order: loading during reopen, merge running, merge done,
        // storyboard generation or its retry, storyboard running, and finally merge.
        when {
            reEditState == 1 -> title = "加载中..."
            mergeStatus == 7 -> title = "视频合成中"
            mergeStatus == 8 -> {
                title = "查看作品"
                enabled = true
                action = { onMergeComplete() }
            }
            // reEditState 3 leads back here even after the asset step, offering to regenerate the
            // storyboard.
            stepIndex == STEP_ASSETS || reEditState == 3 -> {
                title = if (storyboardStatus == 2 || reEditState == 3) "重新生成分镜" else "生成分镜"
                // Needs at least one asset, with none still at status 2.
                enabled = stage == 1 && !assetGenRunning.get() && assets.isNotEmpty() && assets.none { it.status == 2 }
                action = { ApplyStepAction(APPLY_STORYBOARD, this, storyboardParams()).invoke() }
            }
            storyboardStatus == 1 -> title = "分镜生成中"
            else -> {
                title = "合成视频"
                showPoints = true
                // Merging needs every scene to have a confirmed video.
                enabled = storyboardList.isNotEmpty() && storyboardList.all { it.affirmVideo.isNotBlank() }
                action = { ApplyStepAction(APPLY_MERGE, this, mergeParams()).invoke() }
            }
        }
        tvNextTitle.text = title
        tvNextPoints.visibility = if (showPoints) View.VISIBLE else View.GONE
        btnNext.isEnabled = enabled
        btnNext.alpha = if (enabled) 1f else 0.5f
        // A disabled button carries no action, so a click on it does nothing.
        mainAction = if (enabled) action else null
    }

    /**
     * Sent through applyResult as the 13210 parameters.
     */
    private fun storyboardParams() = JSONObject().apply {
        put("scriptId", scriptId)
        put("style", styleName)
        put("styleid", styleId)
        put("videoratio", videoRatio)
    }

    /**
     * The subtitle look comes from the global CommonSetting, while the font position and proofread
     * lines come from this project's draft store.
     */
    private fun mergeParams() = JSONObject().apply {
        put("scriptId", scriptId)
        put("videoratio", videoRatio)
        put("quality", QUALITY_OPTIONS[qualityIndex])
        put("subtitle", CommonSetting.instance().getIsSrt())
        val setting = CommonSetting.instance()
        put("srtSize", setting.getSrtSize())
        put("srtColor", setting.getSrtColor())
        put("strokeColor", setting.getStrokeColor())
        put("highlightingColor", setting.getHighlightingColor())
        put("strokePosition", setting.getStrokePosition())
        put("subTitlesAnim", setting.getSubTitlesAnim())
        put("srtPosition", setting.getSrtPosition())
        put("fontCode", FontDataManager.getInstance().getFontCode())
        put("fontPosition", AiComicSubtitleDraftStore.getFontPosition(scriptId))
        // A list rather than a JSONArray: the request body is written by Gson.
        put("proofreadSubTitles", AiComicSubtitleDraftStore.getProofreadSubTitles(scriptId))
    }

    /**
     * Public wrappers over the base class's showDialog and dismissDialog.
     */
    fun showLoading(text: String) = showDialog(text)

    fun dismissLoading() = dismissDialog()

    private fun toggleTutorial() {
        // A second tap pauses playback and hides the panel, and the player is kept for reuse.
        if (flTutorial.visibility == View.VISIBLE) {
            tutorialPlayer?.pause()
            flTutorial.visibility = View.GONE
            return
        }
        flTutorial.visibility = View.VISIBLE
        val cover = findViewById<ImageView>(R.id.iv_tutorial_cover)
        // The cover is shown again on each open, and TutorialPlaybackListener receives it together
        // with the player.
        cover.visibility = View.VISIBLE
        // The player is built once, on the first open, with the video URL from GrayControl, and
        // reused afterwards.
        val player = tutorialPlayer ?: ExoPlayer.Builder(this).build().also { created ->
            created.setVideoTextureView(findViewById<TextureView>(R.id.texture_tutorial))
            created.addListener(TutorialPlaybackListener(cover, created))
            created.setMediaItem(MediaItem.fromUri(GrayControl.getInstance().getGoodsMixedVideoUrl()))
            created.prepare()
            tutorialPlayer = created
        }
        player.play()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results change nothing.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // Any asset edit reloads all three pages.
            REQUEST_EDIT_ASSET -> reloadData()
            REQUEST_ROLE_DETAIL -> {
                // Only the name of the matching role on page 0 is updated, and a missing name
                // keeps the old one.
                val id = data?.getStringExtra(AiComicRoleDetailActivity.EXTRA_ASSET_ID).orEmpty()
                getPageAssets(0).firstOrNull { it.id == id }?.let { asset ->
                    asset.assetName = data?.getStringExtra(AiComicRoleDetailActivity.EXTRA_ASSET_NAME) ?: asset.assetName
                    if (currentPage == 0) assetAdapter?.notifyDataSetChanged()
                }
            }
            REQUEST_STYLE -> {
                // A missing name clears the style, and the label then shows 选择风格.
                styleName = data?.getStringExtra(AiComicStyleMoreActivity.EXTRA_SELECTED_STYLE_NAME).orEmpty()
                // The style id comes from the selected entry of the style list; otherwise the
                // previous id stays.
                styleId = AiComicStyleManager.getStyleList(styleName).firstOrNull { it.isSelected }?.id ?: styleId
                tvStyle.text = styleName.ifBlank { "选择风格" }
            }
            AiComicStoryboardVideoEditActivity.REQUEST_CODE -> {
                // A result without a scene is ignored, and an index outside the list replaces
                // nothing.
                val scene = data?.getParcelableExtra<StoryboardScene>(AiComicStoryboardVideoEditActivity.EXTRA_SCENE) ?: return
                val index = data.getIntExtra(AiComicStoryboardVideoEditActivity.EXTRA_STORYBOARD_INDEX, -1)
                if (index in storyboardList.indices) {
                    storyboardList[index] = scene
                    storyboardAdapter?.notifyItemChanged(index)
                }
                // A submitted video generation is followed by polling the storyboards.
                if (data.getBooleanExtra(AiComicStoryboardVideoEditActivity.EXTRA_TRIGGER_POLL, false)) {
                    startPoll(SceneListCallback(this))
                }
                // Redraws in every case, so the merge button reflects the new videos.
                refreshState()
            }
        }
    }

    override fun onDestroy() {
        // Removes every waiting round, then stops the flags, so requests already in flight stop at
        // their next check.
        handler.removeCallbacksAndMessages(null)
        assetGenRunning.set(false)
        assetPolls.forEach { it.set(false) }
        // The player is released and dropped, so no later call reuses it.
        tutorialPlayer?.release()
        tutorialPlayer = null
        super.onDestroy()
    }

    // Treats a literal "null" as missing.
    private fun JSONObject.optSafeString(key: String): String {
        val value = optString(key, "")
        return if (value.trim().equals("null", ignoreCase = true)) "" else value
    }
}

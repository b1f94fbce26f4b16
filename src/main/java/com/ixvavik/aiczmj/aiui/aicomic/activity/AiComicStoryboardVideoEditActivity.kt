/*
 * Hosts the video editor for one storyboard scene of a script. It reads the scene, its list index
 * and the script id from the launching intent, shows one AiComicStoryVideoTabFragment in a
 * ViewPager2, and serves that fragment through the Host interface. On start it loads the script's
 * asset pool and the scene's generation history from the server, and the history load tells each
 * tab fragment to reload. A fresh generation first asks the server for the point cost and then for
 * confirmation, while reusing a history entry submits at once. Results return through setResult
 * with the scene, its index and a poll flag, which only a successful submission sets to true
 * before finishing.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.ixvavik.aiczmj.aiui.aicomic.helper.DialogHelper
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.activity.BaseActivity
import com.ixvavik.aiczmj.aiui.aicomic.fragment.AiComicStoryVideoTabFragment
import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.api.NetCallbacks
import com.ixvavik.aiczmj.network.bean.ComicAsset
import com.ixvavik.aiczmj.network.bean.StoryboardScene
import com.hjq.toast.Iu4e28IL11
import org.json.JSONArray
import org.json.JSONObject

/**
 * 漫剧分镜（视频）编辑页。
 * 提交生成后返回列表并通知轮询。
 */
class AiComicStoryboardVideoEditActivity : BaseActivity(), AiComicStoryVideoTabFragment.Host {

    companion object {
        const val EXTRA_SCENE = "extra_scene"
        const val EXTRA_STORYBOARD_INDEX = "extra_storyboard_index"
        const val EXTRA_SCRIPT_ID = "extra_script_id"
        /** 返回时通知列表是否触发轮询 */
        const val EXTRA_TRIGGER_POLL = "extra_trigger_poll"

        const val TAB_SINGLE = 0
        const val TAB_MULTI = 1
        const val TAB_HEAD_TAIL = 2

        /** The result (EXTRA_SCENE, EXTRA_STORYBOARD_INDEX, EXTRA_TRIGGER_POLL) comes back under this code. */
        const val REQUEST_CODE = 7301

        /**
         * Starts the page for a result, so the caller's onActivityResult gets REQUEST_CODE.
         */
        fun open(activity: Activity, scene: StoryboardScene, storyboardIndex: Int, scriptId: String) {
            // The scene travels as a Parcelable extra, and initView reads it back under the same
            // key.
            val intent = Intent(activity, AiComicStoryboardVideoEditActivity::class.java).apply {
                putExtra(EXTRA_SCENE, scene)
                putExtra(EXTRA_STORYBOARD_INDEX, storyboardIndex)
                putExtra(EXTRA_SCRIPT_ID, scriptId)
            }
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    /**
     * The working scene, replaced by onSceneUpdated and changed in place after a successful
     * submission; that same object goes back in the result.
     */
    private lateinit var scene: StoryboardScene
    /**
     * Stays -1 when the caller passed no index, and is echoed back unchanged in every result.
     */
    private var storyboardIndex: Int = -1
    private var scriptId: String = ""
    /**
     * Filled by loadScriptAssetPool with characters, scenes and props together, and split by type
     * only when getScriptAssets is called.
     */
    private val scriptAssets = mutableListOf<ComicAsset>()
    private val historyStoryboards = mutableListOf<StoryboardScene>()
    /**
     * Set just before the generation request and cleared in both of its callbacks, so a second tap
     * cannot send a duplicate submission.
     */
    private var generatingStoryboard = false
    private lateinit var viewPager: ViewPager2

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_comic_storyboard_video_edit
    }

    override fun initView() {
        initStatusBarFor(findViewById(R.id.rl_title))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClicked(it) }

        // The extras must be read before the pages are built, because the fragment receives the
        // scene through newInstance; a missing extra falls back to a default-constructed scene.
        scene = intent.getParcelableExtra(EXTRA_SCENE) ?: StoryboardScene()
        storyboardIndex = intent.getIntExtra(EXTRA_STORYBOARD_INDEX, -1)
        scriptId = intent.getStringExtra(EXTRA_SCRIPT_ID).orEmpty()

        // The tab strip is hidden because only one page, the single tab, is created.
        findViewById<View>(R.id.ll_tabs).visibility = View.GONE
        viewPager = findViewById(R.id.vp_editor)
        val pages = listOf(
            AiComicStoryVideoTabFragment.newInstance(TAB_SINGLE, scene)
        )
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pages.size
            override fun createFragment(position: Int): Fragment = pages[position]
        }
        viewPager.offscreenPageLimit = 1

        // Both loads run asynchronously. The history load is skipped when the scene id is blank,
        // and the asset load when the script id is blank.
        loadScriptAssetPool()
        loadStoryboardHistory()
    }

    private fun onBackClicked(view: View) {
        // If neither onSceneUpdated nor a submission called setResult, the caller receives
        // Android's default cancelled result.
        finish()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Every edit from the fragment overwrites the pending result with poll set to false, so plain
     * back navigation still returns the edited scene with RESULT_OK.
     */
    override fun onSceneUpdated(scene: StoryboardScene) {
        this.scene = scene.copy()
        setResult(
            Activity.RESULT_OK,
            Intent().apply {
                putExtra(EXTRA_SCENE, this@AiComicStoryboardVideoEditActivity.scene)
                putExtra(EXTRA_STORYBOARD_INDEX, storyboardIndex)
                putExtra(EXTRA_TRIGGER_POLL, false)
            }
        )
    }

    override fun onGenerateStoryboard(
        tabType: Int,
        prompt: String,
        roleAssets: List<ComicAsset>,
        sceneAssets: List<ComicAsset>,
        propAssets: List<ComicAsset>,
        bgMusicUrl: String,
        bgMusicName: String,
        bgMusicVolume: Int,
        bgMusicCoordinate: String
    ) {
        // This only blocks the cost query; requestGenerateStoryboard checks the same flag again
        // because the history path skips this method.
        if (generatingStoryboard) {
            Iu4e28IL11.iiI1("视频生成中")
            return
        }
        queryGeneratePoints { required ->
            if (required <= 0) {
                Iu4e28IL11.iiI1("预计消耗查询失败请联系客服")
                return@queryGeneratePoints
            }
            DialogHelper.showConfirmDialog(
                activity = this,
                title = "开始生成",
                content = "是否开始提取？预计消耗${required}积分",
                confirmText = "开始生成",
                listener = {
                    requestGenerateStoryboard(
                        prompt = prompt,
                        roleAssets = roleAssets,
                        sceneAssets = sceneAssets,
                        propAssets = propAssets,
                        hisVideoData = null,
                        bgMusicUrl = bgMusicUrl,
                        bgMusicName = bgMusicName,
                        bgMusicVolume = bgMusicVolume,
                        bgMusicCoordinate = bgMusicCoordinate
                    )
                }
            )
        }
    }

    /**
     * Reuses a past result without the cost query or the confirmation dialog. A blank history
     * prompt falls back to the current scene's prompt.
     */
    override fun onUseHistoryStoryboard(historyScene: StoryboardScene) {
        val prompt = historyScene.storyboradPrompt.ifBlank { scene.storyboradPrompt }
        val roles = historyScene.roleAssets
        val scenes = historyScene.sceneAssets
        val props = historyScene.propAssets
        val hisVideoData = hashMapOf(
            "affirmVideo" to historyScene.affirmVideo,
            "originalVideo" to historyScene.originalVideo,
            "coverImage" to (historyScene.coverImage.ifBlank { historyScene.imageUrl })
        )
        requestGenerateStoryboard(
            prompt = prompt,
            roleAssets = roles,
            sceneAssets = scenes,
            propAssets = props,
            hisVideoData = hisVideoData,
            bgMusicUrl = historyScene.bgMusicUrl,
            bgMusicName = historyScene.bgMusicName,
            bgMusicVolume = if (historyScene.bgMusicVolume > 0) historyScene.bgMusicVolume else 50,
            bgMusicCoordinate = historyScene.bgMusicCoordinate.ifBlank { "0" }
        )
    }

    /**
     * Hands out copy() results rather than the stored objects, so the fragment never holds
     * references to the pool entries.
     */
    override fun getScriptAssets(assetType: Int): List<ComicAsset> =
        scriptAssets.filter { it.assetType == assetType }.map { it.copy() }

    override fun getHistoryStoryboardList(): List<StoryboardScene> =
        historyStoryboards.map { it.copy() }

    override fun getScriptId(): String = scriptId

    /**
     * Only the video duration of the current scene is costed; the word, image and video counts are
     * sent as 0.
     */
    private fun queryGeneratePoints(onResult: (Int) -> Unit) {
        val payload = hashMapOf<String, Any?>(
            "wordCount" to 0,
            "imageCount" to 0,
            "videoCount" to 0,
            "videoDurationCount" to scene.duration,
            "scriptId" to scriptId
        )
        ApiClient2.request(this, "13221", payload, object : NetCallbacks.RequestCallback {
            override fun onSuccess(result: String?) {
                val total = try {
                    // Accepts the total either wrapped in an object under "data" or at the top
                    // level; both {"data":{"totalPoints":30}} and {"totalPoints":30} give 30.
                    var obj = JSONObject(result ?: "{}")
                    if (obj.has("data")) {
                        obj = obj.optJSONObject("data") ?: obj
                    }
                    obj.optInt("totalPoints", 0)
                } catch (_: Exception) {
                    0
                }
                // The result is posted to the UI thread because the caller opens a dialog with it.
                runOnUiThread { onResult(total) }
            }

            override fun onFailed(errorMsg: String?) {
                runOnUiThread { onResult(0) }
            }
        })
    }

    private fun requestGenerateStoryboard(
        prompt: String,
        roleAssets: List<ComicAsset>,
        sceneAssets: List<ComicAsset>,
        propAssets: List<ComicAsset>,
        hisVideoData: Map<String, Any>?,
        bgMusicUrl: String,
        bgMusicName: String,
        bgMusicVolume: Int,
        bgMusicCoordinate: String
    ) {
        // The checks run in this order: storyboard id, then prompt, then the in-progress flag.
        // None of them sets the flag, so a rejected call leaves later attempts possible.
        val storyboardId = scene.id
        if (storyboardId.isBlank()) {
            Iu4e28IL11.iiI1("分镜ID无效")
            return
        }
        if (prompt.isBlank()) {
            Iu4e28IL11.iiI1("请输入分镜描述")
            return
        }
        if (generatingStoryboard) {
            Iu4e28IL11.iiI1("视频生成中")
            return
        }
        generatingStoryboard = true
        val relationAssets = buildRelationAssets(roleAssets, sceneAssets, propAssets)
        val payload = hashMapOf<String, Any?>(
            "storyboardId" to storyboardId,
            "storyboradPrompt" to prompt,
            "storyboradDesciption" to scene.storyboradDesciption,
            "bgMusicUrl" to bgMusicUrl,
            "bgMusicName" to bgMusicName,
            "bgMusicVolume" to bgMusicVolume,
            "bgMusicCoordinate" to bgMusicCoordinate
        ).apply {
            // The relationAssets and hisVideoData keys are left out entirely when there is nothing
            // to send, rather than sent empty or null.
            if (relationAssets.isNotEmpty()) {
                put("relationAssets", relationAssets)
            }
            if (hisVideoData != null) {
                put("hisVideoData", hisVideoData)
            }
        }

        showDialog("分镜生成中...")
        ApiClient2.request(this, "13213", payload, object : NetCallbacks.RequestCallback {
            override fun onSuccess(result: String?) {
                generatingStoryboard = false
                dismissDialog()
                // On success the local scene takes on the submitted values, so the list receives
                // what was requested even before polling returns new data.
                scene.storyboradPrompt = prompt
                scene.roleAssets = roleAssets
                scene.sceneAssets = sceneAssets
                scene.propAssets = propAssets
                scene.status = 2
                scene.bgMusicUrl = bgMusicUrl
                scene.bgMusicName = bgMusicName
                scene.bgMusicVolume = bgMusicVolume
                scene.bgMusicCoordinate = bgMusicCoordinate
                setResult(
                    Activity.RESULT_OK,
                    Intent().apply {
                        putExtra(EXTRA_SCENE, scene)
                        putExtra(EXTRA_STORYBOARD_INDEX, storyboardIndex)
                        // Only this result asks the list to poll; it replaces any result left by
                        // onSceneUpdated.
                        putExtra(EXTRA_TRIGGER_POLL, true)
                    }
                )
                Iu4e28IL11.iiI1("已提交生成")
                finish()
            }

            override fun onFailed(errorMsg: String?) {
                generatingStoryboard = false
                dismissDialog()
                // A blank or missing error message fails silently, but the flag and the progress
                // dialog are still cleared.
                if (!errorMsg.isNullOrBlank()) {
                    Iu4e28IL11.iiI1(errorMsg)
                }
            }
        })
    }

    private fun buildRelationAssets(
        roleAssets: List<ComicAsset>,
        sceneAssets: List<ComicAsset>,
        propAssets: List<ComicAsset>
    ): ArrayList<HashMap<String, Any?>> {
        // The output order is roles, then scenes, then props. Each entry's type comes from the
        // list it came from (1, 2 or 3), not from the asset's own assetType.
        val result = arrayListOf<HashMap<String, Any?>>()
        roleAssets.forEach { result.add(buildRelationAsset(it, 1)) }
        sceneAssets.forEach { result.add(buildRelationAsset(it, 2)) }
        propAssets.forEach { result.add(buildRelationAsset(it, 3)) }
        return result
    }

    private fun buildRelationAsset(asset: ComicAsset, assetType: Int): HashMap<String, Any?> =
        hashMapOf(
            "id" to asset.id,
            "assetName" to (asset.assetName ?: ""),
            "affirmAssetImg" to asset.affirmAssetImg,
            "assetType" to assetType
        )

    private fun loadStoryboardHistory() {
        val storyboardId = scene.id
        if (storyboardId.isBlank()) {
            return
        }
        val payload = hashMapOf<String, Any?>("storyboardId" to storyboardId)
        ApiClient2.request(this, "13225", payload, object : NetCallbacks.RequestCallback {
            override fun onSuccess(result: String?) {
                // The list is replaced, not merged, and then every tab fragment is told to pull it
                // again through getHistoryStoryboardList.
                historyStoryboards.clear()
                historyStoryboards.addAll(parseHistoryList(result))
                supportFragmentManager.fragments.forEach { fragment ->
                    if (fragment is AiComicStoryVideoTabFragment) {
                        fragment.reloadHistoryFromHost()
                    }
                }
            }

            override fun onFailed(errorMsg: String?) {
                historyStoryboards.clear()
            }
        })
    }

    private fun parseHistoryList(result: String?): List<StoryboardScene> {
        if (result.isNullOrBlank()) return emptyList()
        // Takes the array under "data" in an object response. If that is absent or the body is not
        // an object, the whole body is parsed as an array, and an object without a "data" array
        // yields an empty list.
        val array = try {
            val root = JSONObject(result)
            when {
                root.has("data") -> root.optJSONArray("data")
                else -> null
            }
        } catch (_: Exception) {
            null
        } ?: try {
            JSONArray(result)
        } catch (_: Exception) {
            return emptyList()
        }
        val list = arrayListOf<StoryboardScene>()
        try {
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                // Scene fields may be nested under "storyBoardInfo" or sit on the item itself,
                // while the asset arrays are always read from the item level.
                val storyBoardInfo = item.optJSONObject("storyBoardInfo") ?: item
                val coverImage = optSafeString(storyBoardInfo, "coverImage")
                val affirmVideo = optSafeString(storyBoardInfo, "affirmVideo")
                // 封面为空时用成片地址作为预览
                val preview = coverImage.ifEmpty { affirmVideo }
                list.add(
                    StoryboardScene(
                        id = optSafeString(storyBoardInfo, "id"),
                        imageUrl = preview,
                        thumbnailUrl = preview,
                        coverImage = coverImage,
                        affirmVideo = affirmVideo,
                        originalVideo = optSafeString(storyBoardInfo, "originalVideo"),
                        storyboradPrompt = optSafeString(storyBoardInfo, "storyboradPrompt"),
                        storyboradDesciption = optSafeString(storyBoardInfo, "storyboradDesciption"),
                        bgMusicUrl = optSafeString(storyBoardInfo, "bgMusicUrl"),
                        bgMusicName = optSafeString(storyBoardInfo, "bgMusicName"),
                        bgMusicVolume = storyBoardInfo.optInt("bgMusicVolume", 50),
                        bgMusicCoordinate = optSafeString(storyBoardInfo, "bgMusicCoordinate"),
                        duration = storyBoardInfo.optInt("duration", 0),
                        roleAssets = parseAssetArray(item.optJSONArray("roleAssets"), 1),
                        sceneAssets = parseAssetArray(item.optJSONArray("sceneAssets"), 2),
                        propAssets = parseAssetArray(item.optJSONArray("propAssets"), 3)
                    )
                )
            }
        } catch (_: Exception) {
        }
        return list
    }

    private fun optSafeString(obj: JSONObject, key: String, defaultValue: String = ""): String {
        val result = obj.optString(key, defaultValue)
        // Turns a literal "null" string, in any case and with surrounding spaces, into the
        // default. For example, " NULL " becomes "".
        return if (result.trim().equals("null", ignoreCase = true)) defaultValue else result
    }

    private fun loadScriptAssetPool() {
        val id = scriptId
        if (id.isBlank()) {
            return
        }
        // An empty assetType asks for every type at once; parseAssetStoreData then splits the
        // reply into characters, scenes and props.
        val payload = hashMapOf<String, Any?>(
            "scriptId" to id,
            "assetType" to ""
        )
        ApiClient2.request(this, "13209", payload, object : NetCallbacks.RequestCallback {
            override fun onSuccess(result: String?) {
                scriptAssets.clear()
                scriptAssets.addAll(parseAssetStoreData(result))
            }

            override fun onFailed(errorMsg: String?) {
                // On failure the pool is emptied, so getScriptAssets returns empty lists instead
                // of stale data.
                scriptAssets.clear()
            }
        })
    }

    private fun parseAssetStoreData(result: String?): List<ComicAsset> {
        val assets = arrayListOf<ComicAsset>()
        if (result.isNullOrBlank()) return assets
        try {
            var root = JSONObject(result)
            if (root.has("data")) {
                root = root.optJSONObject("data") ?: root
            }
            assets.addAll(parseAssetArray(root.optJSONArray("characters"), 1))
            assets.addAll(parseAssetArray(root.optJSONArray("scenes"), 2))
            assets.addAll(parseAssetArray(root.optJSONArray("props"), 3))
        } catch (_: Exception) {
        }
        // Deduplication keeps the first entry for each id, so a character wins over a scene with
        // the same id. All assets with a blank id collapse into one entry.
        return assets.distinctBy { it.id }
    }

    private fun parseAssetArray(array: JSONArray?, defaultAssetType: Int): List<ComicAsset> {
        // Entries that are not JSON objects are skipped. The assetType falls back to the list's
        // default type, and status falls back to 1.
        if (array == null || array.length() == 0) return emptyList()
        val list = arrayListOf<ComicAsset>()
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            list.add(
                ComicAsset(
                    id = optSafeString(item, "id"),
                    assetName = optSafeString(item, "assetName"),
                    assetAlias = optSafeString(item, "assetAlias"),
                    assetPrompt = optSafeString(item, "assetPrompt"),
                    affirmAssetImg = optSafeString(item, "affirmAssetImg"),
                    assetType = item.optInt("assetType", defaultAssetType),
                    status = item.optInt("status", 1)
                )
            )
        }
        return list
    }
}

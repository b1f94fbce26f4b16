/*
 * Loads one project's assets with request 13232 and shows them in a three-column grid, one tab at
 * a time. The answer's characters, scenes and props arrays fill tabItems at indexes 0, 1 and 2.
 * showTab copies the chosen tab's list into shownItems, the very list the grid adapter holds, and
 * notifies the adapter. A failure or a missing project id still ends in showTab, so the empty text
 * reflects what was loaded.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.hjq.toast.Iu4e28IL11
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.activity.BaseActivity
import com.ixvavik.aiczmj.aiui.aicomic.adapter.AiComicConfigImageAdapter
import com.ixvavik.aiczmj.aiui.aicomic.adapter.CategoryTabAdapter
import com.ixvavik.aiczmj.aiui.aicomic.adapter.GridSpacingItemDecoration
import com.ixvavik.aiczmj.aiui.aicomic.model.AiComicConfigImageItem
import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.callback.RequestCallback
import org.json.JSONObject

/**
 * 资产库-作品详情：一个作品的角色、场景、道具资产（api13232）。
 */
class AiComicAssetCategoryDetailActivity : BaseActivity() {

    companion object {
        private const val EXTRA_SCRIPT_ID = "extra_script_id"
        private const val EXTRA_TITLE = "extra_title"
        /**
         * Response array names. A name's position is both its tab index and its index into
         * tabItems.
         */
        private val KEYS = listOf("characters", "scenes", "props")

        fun open(context: Context, scriptId: String, title: String) {
            context.startActivity(Intent(context, AiComicAssetCategoryDetailActivity::class.java).apply {
                putExtra(EXTRA_SCRIPT_ID, scriptId)
                putExtra(EXTRA_TITLE, title)
            })
        }
    }

    private lateinit var tvEmpty: TextView
    private lateinit var tabAdapter: CategoryTabAdapter
    /**
     * One list per tab. Only the single request in requestAssets adds to these lists, and nothing
     * here clears them.
     */
    private val tabItems = List(3) { mutableListOf<AiComicConfigImageItem>() }
    /**
     * Shared with imageAdapter, so it must be changed in place rather than replaced.
     */
    private val shownItems = mutableListOf<AiComicConfigImageItem>()
    private lateinit var imageAdapter: AiComicConfigImageAdapter
    private var activeTab = 0

    override fun getLayoutId(): Int = R.layout.activity_ai_comic_asset_category_detail

    override fun initView() {
        initStatusBarFor(findViewById(R.id.rl_title))
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        // A missing or blank title extra falls back to 资产详情.
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(EXTRA_TITLE).orEmpty().ifBlank { "资产详情" }
        tvEmpty = findViewById(R.id.tv_empty)

        tabAdapter = CategoryTabAdapter(listOf("角色", "场景", "道具"), 16f) { showTab(it) }
        val rvTabs = findViewById<RecyclerView>(R.id.rv_tabs)
        rvTabs.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvTabs.adapter = tabAdapter

        val rvContent = findViewById<RecyclerView>(R.id.rv_content)
        rvContent.layoutManager = GridLayoutManager(this, 3)
        // 8dp converted to pixels, for example 24px at density 3. The same value is passed as both
        // spacing arguments.
        val spacing = (8 * resources.displayMetrics.density).toInt()
        rvContent.addItemDecoration(GridSpacingItemDecoration(3, spacing, true, spacing))
        // Item clicks are ignored, because the click lambda is empty.
        imageAdapter = AiComicConfigImageAdapter(shownItems, R.mipmap.ic_ai_comic_asset_folder, false) {}
        rvContent.adapter = imageAdapter

        requestAssets(intent.getStringExtra(EXTRA_SCRIPT_ID).orEmpty())
    }

    private fun requestAssets(scriptId: String) {
        // Without a project id no request is made, and the empty first tab shows its empty text.
        if (scriptId.isBlank()) {
            showTab(activeTab)
            return
        }
        showDialog("加载中...")
        // status 3 and an empty assetType are sent as they are; all three arrays are then read
        // from the answer.
        val params = hashMapOf<String, Any>("scriptId" to scriptId, "assetType" to "", "status" to 3)
        ApiClient2.request(this, "13232", params, object : RequestCallback {
            override fun onSuccess(response: String?) {
                dismissDialog()
                // Parse errors are swallowed. Items parsed before the error stay, and the tab is
                // still shown.
                runCatching {
                    val root = JSONObject(response ?: "")
                    // Accepts the arrays under data, or at the top level when there is no data
                    // object.
                    val data = root.optJSONObject("data") ?: root
                    // A missing array is skipped, which leaves that tab empty.
                    KEYS.forEachIndexed { index, key ->
                        val array = data.optJSONArray(key) ?: return@forEachIndexed
                        for (i in 0 until array.length()) {
                            val obj = array.optJSONObject(i) ?: continue
                            // An image given as the literal text null is stored as empty.
                            // optString also gives empty for a missing key.
                            val image = obj.optString("affirmAssetImg").takeIf { it != "null" }.orEmpty()
                            tabItems[index].add(AiComicConfigImageItem(obj.optString("id"), obj.optString("assetName"), image))
                        }
                    }
                }
                showTab(activeTab)
            }

            override fun onFailed(msg: String?) {
                dismissDialog()
                showTab(activeTab)
                if (!msg.isNullOrBlank()) Iu4e28IL11.iiI1(msg)
            }
        })
    }

    /**
     * Keeps activeTab, the tab highlight and the grid in step. It is called on tab clicks and
     * after loading, whether loading succeeded or failed.
     */
    private fun showTab(index: Int) {
        activeTab = index
        tabAdapter.setActiveIndex(index)
        shownItems.clear()
        shownItems.addAll(tabItems[index])
        imageAdapter.notifyDataSetChanged()
        tvEmpty.visibility = if (shownItems.isEmpty()) View.VISIBLE else View.GONE
    }
}

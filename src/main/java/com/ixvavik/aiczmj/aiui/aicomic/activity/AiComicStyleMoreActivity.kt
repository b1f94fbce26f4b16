/*
 * Shows a searchable three-column grid of comic styles and returns the tapped style's name to the
 * caller as an activity result. initView loads the local list from AiComicStyleManager, passing it
 * the name received in the Intent, then builds the adapter and search listener and starts a remote
 * fetch. Each search edit and each successful fetch runs filterStyles, which hands the matching
 * styles to the adapter and toggles the empty view.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.data.comic.manager.AiComicStyleManager
import com.ixvavik.aiczmj.aiui.activity.BaseActivity
import com.ixvavik.aiczmj.aiui.aicomic.adapter.AiComicStyleGridAdapter
import com.ixvavik.aiczmj.callback.ResultCallback
import com.ixvavik.aiczmj.network.bean.AiComicStyleBean
import com.ixvavik.aiczmj.network.bean.ComicStyle

class AiComicStyleMoreActivity : BaseActivity() {

    private lateinit var etSearch: EditText
    private lateinit var rvStyleGrid: RecyclerView
    private lateinit var tvEmpty: TextView

    private var styleAdapter: AiComicStyleGridAdapter? = null
    /**
     * fullStyleList holds every style from the manager; filteredStyleList is the list the adapter
     * is built on and the one updateEmptyState checks.
     */
    private val fullStyleList = mutableListOf<ComicStyle>()
    private val filteredStyleList = mutableListOf<ComicStyle>()

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_comic_style_more
    }

    override fun initView() {
        initStatusBarFor(findViewById(R.id.rl_title))
        findViewById<View>(R.id.iv_back).setOnClickListener { view ->
            finish()
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
        }
        etSearch = findViewById(R.id.et_search)
        rvStyleGrid = findViewById(R.id.rv_style_grid)
        tvEmpty = findViewById(R.id.tv_empty)
        // 1. 从 Intent 获取当前选中的风格
        val currentStyleName = intent.getStringExtra(EXTRA_SELECTED_STYLE_NAME)
        // 2. 获取全量数据并标记
        fullStyleList.addAll(AiComicStyleManager.getStyleList(currentStyleName))
        // Initialize filtered list
        filteredStyleList.addAll(fullStyleList)
        setupAdapter()
        initListeners()
        // Initial State
        updateEmptyState()
        // 4. 加载远程数据
        loadRemoteStyles()
    }


    private fun loadRemoteStyles() {
        AiComicStyleManager.fetchRemoteStyles(this, object : ResultCallback<List<AiComicStyleBean?>> {
            override fun onSuccess(data: List<AiComicStyleBean?>) {
                //刷新UI
                runOnUiThread(Runnable {
                    // The fetch can finish after the user has left, so the refresh is skipped then
                    // rather than touching views of a finished activity.
                    if (isFinishing || isDestroyed) return@Runnable
                    refreshStyleList()
                })
            }
        })
    }

    private fun setupAdapter() {
        // The chosen name goes back under the same extra key the caller used to pass in the
        // current selection.
        styleAdapter = AiComicStyleGridAdapter(filteredStyleList) { style ->
            // On Item Click: Return result and close
            val intent = Intent()
            intent.putExtra(EXTRA_SELECTED_STYLE_NAME, style.name)
            setResult(RESULT_OK, intent)
            finish()
        }
        rvStyleGrid.layoutManager = GridLayoutManager(this, 3)
        rvStyleGrid.adapter = styleAdapter
    }

    private fun initListeners() {
        // Search Logic
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                filterStyles(s?.toString() ?: "")
            }
        })
    }

    private fun filterStyles(query: String) {
        // Trimming makes a whitespace-only query count as empty, so "   " shows the full list.
        val trimmedQuery = query.trim()
        val newList = if (trimmedQuery.isEmpty()) {
            // Show full list
            fullStyleList
        } else {
            // Filter list
            fullStyleList.filter {
                // The match is a case-insensitive substring, so "ANI" matches a style named
                // "Anime".
                it.name.contains(trimmedQuery, ignoreCase = true)
            }
        }

        // Update Adapter
        styleAdapter?.setData(newList)
        // Update Empty State
        updateEmptyState()
    }

    private fun updateEmptyState() {
        // An empty list shows only tvEmpty and hides the grid, and otherwise the reverse, so
        // exactly one of the two is visible.
        if (filteredStyleList.isEmpty()) {
            tvEmpty.visibility = View.VISIBLE
            rvStyleGrid.visibility = View.GONE
        } else {
            tvEmpty.visibility = View.GONE
            rvStyleGrid.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * One key carries the current selection in and the picked style out.
         */
        const val EXTRA_SELECTED_STYLE_NAME = "selected_style_name"
    }

    private fun refreshStyleList() {
        // 3. 获取当前选中的风格名称（优先从当前列表获取最新状态）
        // 如果当前列表（fullStyleList）里有选中的，优先取它；否则取 Intent 传过来的
        val currentStyleName = fullStyleList.find { it.isSelected }?.name
            ?: intent.getStringExtra(EXTRA_SELECTED_STYLE_NAME)

        // Clearing first keeps a second fetch from appending duplicate styles.
        fullStyleList.clear()
        fullStyleList.addAll(AiComicStyleManager.getStyleList(currentStyleName))
        // Reapplying the current search text keeps the user's filter after new data arrives
        // instead of resetting to the full list.
        val query = etSearch.text?.toString() ?: ""
        filterStyles(query)
    }

}

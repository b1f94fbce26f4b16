/*
 * Shows the user's asset folders in a two-column grid fetched from the server. If the screen is
 * launched with a script id, it instead forwards straight to the category detail screen and
 * closes. Otherwise initView wires the views and calls requestFolderList. The parsed AssetGridItem
 * entries are kept in folderList, and bindTotalFolders hands them to a new AssetGridAdapter after
 * every change. Tapping a folder opens its detail screen, while its delete button goes through a
 * confirmation dialog before deleteFolder posts the removal and drops the folder locally.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.bumptech.glide.Glide
import com.ixvavik.aiczmj.aiui.aicomic.helper.DialogHelper
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.activity.BaseActivity
import com.ixvavik.aiczmj.aiui.aicomic.adapter.AssetGridAdapter
import com.ixvavik.aiczmj.aiui.aicomic.adapter.AssetGridItem
import com.ixvavik.aiczmj.aiui.aicomic.adapter.GridSpacingItemDecoration
import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.callback.RequestCallback
import com.hjq.toast.Iu4e28IL11
import org.json.JSONArray
import org.json.JSONObject

/**
 * 资产库总目录（文件夹网格）
 */
class AiComicAssetLibraryActivity : BaseActivity() {

    companion object {
        const val EXTRA_SCRIPT_ID = "extra_script_id"
        const val EXTRA_TITLE = "extra_title"
        /**
         * Both extras are always written. With the default blank scriptId, the launched screen
         * shows the folder grid, because initView redirects only on a non-blank id.
         */
        fun open(context: Context, scriptId: String = "", title: String = "资产详情") {
            val intent = Intent(context, AiComicAssetLibraryActivity::class.java)
            intent.putExtra(EXTRA_SCRIPT_ID, scriptId)
            intent.putExtra(EXTRA_TITLE, title)
            context.startActivity(intent)
        }
    }

    private lateinit var tvTitle: TextView
    private lateinit var rvContent: RecyclerView
    private lateinit var tvEmpty: TextView

    /**
     * Backs the grid adapter. It is refilled on load and filtered by id on delete, and each change
     * is followed by bindTotalFolders.
     */
    private val folderList = mutableListOf<AssetGridItem>()

    private var entryScriptId: String = ""
    private var entryTitle: String = ""

    override fun getLayoutId(): Int = R.layout.activity_ai_comic_asset_library

    override fun initView() {
        initStatusBarFor(findViewById(R.id.status_bar_view))

        entryScriptId = intent.getStringExtra(EXTRA_SCRIPT_ID).orEmpty()
        entryTitle = intent.getStringExtra(EXTRA_TITLE).orEmpty()

        // The redirect runs before the lateinit views are assigned, so the early return is
        // required; touching tvTitle or rvContent afterwards would throw. Calling finish keeps
        // this screen out of the back stack.
        if (entryScriptId.isNotBlank()) {
            AiComicAssetCategoryDetailActivity.open(
                this,
                scriptId = entryScriptId,
                title = entryTitle.ifBlank { "资产详情" }
            )
            finish()
            return
        }

        tvTitle = findViewById(R.id.tv_title)
        rvContent = findViewById(R.id.rv_content)
        tvEmpty = findViewById(R.id.tv_empty)

        tvTitle.text = "资产管理"
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackClick(it) }

        // The span count of 2 must match spanCount in addGridSpacingIfNeeded, or the spacing will
        // not line up with the columns.
        rvContent.layoutManager = GridLayoutManager(this, 2)
        addGridSpacingIfNeeded(rvContent)

        requestFolderList()
    }

    private fun requestFolderList() {
        showDialog("加载中...")
        // Only the first page of up to 200 entries is requested, and no follow-up request for
        // further pages is made.
        val params = HashMap<String, Any>().apply {
            put("pageNum", 1)
            put("pageSize", 200)
            put(
                "statusList",
                "3,4,5,6,7,8,9,10,11,12"
            )
        }
        ApiClient2.post(this, "13212", params, object : RequestCallback {
            override fun onSuccess(result: String?) {
                dismissDialog()
                // The list is rebuilt from the parsed response, so a response that yields no
                // usable entries shows the empty state.
                folderList.clear()
                folderList.addAll(parseFolderList(result))
                bindTotalFolders()
            }

            override fun onFailed(msg: String?) {
                dismissDialog()
                // Clearing on failure hides folders from an earlier load. The message is toasted
                // only when it is non-blank.
                folderList.clear()
                bindTotalFolders()
                if (!msg.isNullOrBlank()) Iu4e28IL11.iiI1(msg)
            }
        })
    }

    /**
     * Skips array slots that are not objects and entries with neither scriptId nor id. The name
     * falls back from scriptName to assetName to name to "未命名", and the date falls back from
     * createTime to updateTime. For example, {"id":"7","name":"A"} becomes an item with id "7" and
     * name "A".
     */
    private fun parseFolderList(json: String?): List<AssetGridItem> {
        if (json.isNullOrBlank()) return emptyList()
        val arr = resolveArray(json) ?: return emptyList()
        val rsp = mutableListOf<AssetGridItem>()
        for (i in 0 until arr.length()) {
            val it = arr.optJSONObject(i) ?: continue
            val idRaw = it.optString("scriptId").ifBlank { it.optString("id") }
            if (idRaw.isBlank()) continue
            val name = it.optString("scriptName")
                .ifBlank { it.optString("assetName") }
                .ifBlank { it.optString("name") }
                .ifBlank { "未命名" }
            val createRaw = it.optString("createTime").ifBlank { it.optString("updateTime") }
            val createLabel = normalizeDate(createRaw)
            val assetUrl = optSafeString(it, "assetUrl", "")
            rsp.add(AssetGridItem(idRaw, name, createLabel, assetUrl))
        }
        return rsp
    }

    /**
     * Android's optString turns a JSON null into the text "null". This check maps that text, in
     * any letter case and with surrounding whitespace, to the fallback. The trim applies only to
     * the check, so any other value is returned untrimmed.
     */
    private fun optSafeString(obj: JSONObject, key: String, fallback: String): String {
        val raw = obj.optString(key, fallback)
        if (raw.trim().equals("null", ignoreCase = true)) return fallback
        return raw
    }

    private fun bindTotalFolders() {
        // A new adapter is built on each call, with canDelete set to true so every folder shows a
        // delete action.
        rvContent.adapter = AssetGridAdapter(
            items = folderList,
            canDelete = true,
            onItemClick = { item ->
                val title = item.name.ifBlank { "资产详情" }
                AiComicAssetCategoryDetailActivity.open(
                    context = this,
                    scriptId = item.id,
                    title = title
                )
            },
            onDeleteClick = { item ->
                confirmDeleteFolder(item)
            }
        )
        updateEmptyState("暂无资产库", folderList.isEmpty())
    }

    /**
     * The folder icon serves as both the placeholder and the error image, and a blank url skips
     * Glide and shows the icon directly.
     */
    private fun showPreviewDialog(title: String, imageUrl: String) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_ai_comic_library_preview, null)
        val ivPreview = dialogView.findViewById<ImageView>(R.id.iv_preview)
        val tvName = dialogView.findViewById<TextView>(R.id.tv_preview_name)
        tvName.text = title

        if (imageUrl.isNotBlank()) {
            Glide.with(this)
                .load(imageUrl)
                .placeholder(R.mipmap.ic_ai_comic_asset_folder)
                .error(R.mipmap.ic_ai_comic_asset_folder)
                .centerCrop()
                .into(ivPreview)
        } else {
            ivPreview.setImageResource(R.mipmap.ic_ai_comic_asset_folder)
        }

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        // The size is applied after show() so the dialog's own window sizing does not override it.
        // The width is 82% of the screen, so 1080 px gives 885 px after truncation.
        dialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.82f).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.window?.setGravity(Gravity.CENTER)
    }

    private fun confirmDeleteFolder(item: AssetGridItem) {
        // deleteFolder is handed to the dialog as its callback, so nothing is sent until the user
        // confirms.
        DialogHelper.showConfirmDialog(
            this,
            "提示",
            "删除文件会连同角色、道具、场景、视频素材一起删除!",
            "确认删除",
            "暂不删除"
        ) {
            deleteFolder(item)
        }
    }

    private fun deleteFolder(item: AssetGridItem) {
        showDialog("删除中...")
        val params = HashMap<String, Any>().apply {
            put("id", item.id)
        }
        ApiClient2.post(this, "13229", params, object : RequestCallback {
            override fun onSuccess(result: String?) {
                dismissDialog()
                // Every entry with a matching id is removed, so duplicates disappear together. On
                // failure, folderList is left unchanged.
                folderList.removeAll { it.id == item.id }
                bindTotalFolders()
                Iu4e28IL11.iiI1("删除成功")
            }

            override fun onFailed(msg: String?) {
                dismissDialog()
                if (!msg.isNullOrBlank()) Iu4e28IL11.iiI1(msg)
            }
        })
    }

    private fun updateEmptyState(emptyText: String, isEmpty: Boolean) {
        tvEmpty.text = emptyText
        tvEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    private fun addGridSpacingIfNeeded(recyclerView: RecyclerView) {
        // This prevents stacking spacing on repeated calls, but it also skips adding spacing if
        // any other decoration is already attached.
        if (recyclerView.itemDecorationCount > 0) return
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                spanCount = 2,
                spacing = dip(10),
                includeEdge = true,
                topSpacing = dip(10)
            )
        )
    }

    /**
     * Looks for the array in this order: under data, then under list, then in the root's own list,
     * records, rows or data keys. For example, {"data":{"records":[…]}} yields the records array.
     * Only when the text fails to parse as an object is it retried as a bare array. An object with
     * no matching key returns null, which gives an empty list.
     */
    private fun resolveArray(json: String): JSONArray? {
        return try {
            val root = JSONObject(json)

            // data: [...]
            findListArray(root.opt("data"))?.let { return it }

            // list: {...}
            findListArray(root.opt("list"))?.let { return it }

            // root 本身包含数组
            findListArray(root)?.let { return it }

            null
        } catch (_: Exception) {
            try {
                JSONArray(json)
            } catch (_: Exception) {
                null
            }
        }
    }

    /**
     * Takes the first non-null array among the keys list, records, rows and data; a value that is
     * neither an array nor an object gives null.
     */
    private fun findListArray(any: Any?): JSONArray? = when (any) {
        is JSONArray -> any
        is JSONObject -> any.optJSONArray("list")
            ?: any.optJSONArray("records")
            ?: any.optJSONArray("rows")
            ?: any.optJSONArray("data")
        else -> null
    }

    // "2024-01-02 10:00:00" -> "2024.01.02"
    private fun normalizeDate(raw: String): String {
        // Every dash is replaced, then only the text before the first space is kept; a value with
        // no space is returned whole.
        if (raw.isBlank()) return ""
        return raw.replace("-", ".").substringBefore(" ")
    }

    private fun onBackClick(view: View) {
        // The click is still tracked after finish, since the view stays valid until the screen is
        // destroyed.
        finish()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * The result is truncated toward zero, so 10 at density 2.75 gives 27 px.
     */
    private fun dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}

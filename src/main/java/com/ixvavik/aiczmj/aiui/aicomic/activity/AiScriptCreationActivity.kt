/*
 * Collects a plot summary, a genre or custom style and a target word count, then starts
 * ScriptGenerationActivity for a result. The plot can also be filled from a Word or text document.
 * That flow runs from the picker result through handleImportDoc, which checks the type, copies the
 * file to the cache and uploads it with OssUploader. extractFileText then fetches the text through
 * ApiClient2, and applyImportedText fills the plot field. selectedGenre, genreList and
 * selectedWordCount are shared by the click handlers, the adapter and generateScript.
 * onActivityResult routes both request codes, and entrySource decides whether a finished script is
 * returned to the caller or opens AiComicCreateActivity.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aidraw.UserManager
import com.ixvavik.aiczmj.aiui.activity.BaseActivity
import com.ixvavik.aiczmj.aiui.aicomic.adapter.GenreAdapter
import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.api.NetCallbacks
import com.ixvavik.aiczmj.network.bean.GenreItem
import com.ixvavik.aiczmj.upload.OssUploader
import com.ixvavik.aiczmj.upload.UploadCallback
import com.ixvavik.aiczmj.utils.Utils
import com.hjq.toast.Iu4e28IL11
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import org.json.JSONObject

class AiScriptCreationActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra read in initView; callers set it to ENTRY_SOURCE_HOME or
         * ENTRY_SOURCE_CREATE.
         */
        const val EXTRA_ENTRY_SOURCE = "entrySource"
        const val ENTRY_SOURCE_HOME = "home"
        const val ENTRY_SOURCE_CREATE = "create"
        /**
         * Must equal the last genre built in initGenreList. Choosing it shows the custom style
         * field and makes generateScript use the typed style instead of the genre name.
         */
        private const val CUSTOM_GENRE_NAME = "自定义"
        /**
         * Shown in the plot counter, and used by applyImportedText as the cut-off for imported
         * text.
         */
        private const val MAX_PLOT_LENGTH = 500
        /**
         * The two request codes let onActivityResult tell a generated script apart from a picked
         * document.
         */
        private const val REQUEST_SCRIPT_GEN = 2001
        private const val REQUEST_IMPORT_DOC = 2002
    }

    private lateinit var etPlot: EditText
    private lateinit var etCustomStyle: EditText
    private lateinit var ivClearPlot: ImageView
    private lateinit var tvPlotCount: TextView
    private lateinit var tvCustomCount: TextView

    private lateinit var rvGenre: RecyclerView
    private lateinit var layoutCustomStyle: View
    /**
     * Order is 500, 1000, 3000, 5000, and it must line up with wordOptions in initListeners and
     * with resolveWordCountIndex.
     */
    private lateinit var wordCountViews: List<TextView>

    /**
     * Nullable because the click lambda given to the adapter's constructor refers back to this
     * field.
     */
    private var genreAdapter: GenreAdapter? = null

    /**
     * Name of the one genre whose isSelected is true; initGenreList sets it to the first entry.
     */
    private var selectedGenre: String = ""
    /**
     * Default 1000 maps to chip index 1 when initView paints the chips.
     */
    private var selectedWordCount: Int = 1000
    private val genreList = mutableListOf<GenreItem>()
    private var entrySource: String = ENTRY_SOURCE_HOME

    override fun getLayoutId(): Int = R.layout.activity_ai_script_creation

    /**
     * Views must be looked up before the init helpers run, because each helper reads those
     * lateinit fields.
     */
    override fun initView() {
        setupImmersionBar(findViewById(R.id.rl_title), true, true)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<View>(R.id.tv_import_script).setOnClickListener {
            openImportDocPicker()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<View>(R.id.btn_generate).setOnClickListener {
            generateScript()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        // A blank or missing extra falls back on how the screen was opened. Started with
        // startActivityForResult and no extra, callingActivity is non-null, so this gives
        // ENTRY_SOURCE_CREATE.
        entrySource = intent.getStringExtra(EXTRA_ENTRY_SOURCE)
            ?.takeIf { it.isNotBlank() }
            ?: if (callingActivity != null) ENTRY_SOURCE_CREATE else ENTRY_SOURCE_HOME

        layoutCustomStyle = findViewById(R.id.layout_custom_style)
        etPlot = findViewById(R.id.et_plot)
        etCustomStyle = findViewById(R.id.et_custom_style)
        ivClearPlot = findViewById(R.id.iv_clear_plot)
        tvPlotCount = findViewById(R.id.tv_plot_count)
        tvCustomCount = findViewById(R.id.tv_custom_count)
        rvGenre = findViewById(R.id.rv_genre)
        wordCountViews = listOf(
            findViewById(R.id.tv_words_500),
            findViewById(R.id.tv_words_1000),
            findViewById(R.id.tv_words_3000),
            findViewById(R.id.tv_words_5000)
        )

        // initGenreList must come before setupAdapters, since the adapter and span lookup read
        // genreList. The counters are set to 0 by hand because the text watchers only fire on a
        // change.
        initGenreList()
        initListeners()
        setupAdapters()
        updateCustomStyleVisibility()
        selectWordCount(selectedWordCount, resolveWordCountIndex(selectedWordCount))
        updatePlotCount(0)
        updateCustomCount(0)
    }

    private fun initListeners() {
        etPlot.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updatePlotCount(s?.length ?: 0)
            }
        })

        ivClearPlot.setOnClickListener {
            etPlot.text?.clear()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        // Keep the parent from stealing the gesture while the plot field can still scroll itself
        etPlot.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                // On touch down the field claims the gesture so an enclosing scroll container
                // cannot take it.
                MotionEvent.ACTION_DOWN -> v.parent?.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.parent?.requestDisallowInterceptTouchEvent(false)
                // The claim is kept only while the text can scroll in some direction. When the
                // content fits, the parent may intercept and scroll the page.
                MotionEvent.ACTION_MOVE -> {
                    val canScrollText = etPlot.canScrollVertically(-1) || etPlot.canScrollVertically(1)
                    v.parent?.requestDisallowInterceptTouchEvent(canScrollText)
                }
            }
            // Returning false lets the EditText still handle the event itself, for cursor
            // placement and its own scrolling.
            false
        }

        etCustomStyle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateCustomCount(s?.length ?: 0)
            }
        })

        // Index i here pairs with wordCountViews[i], so a tap on the third chip selects 3000.
        val wordOptions = listOf(500, 1000, 3000, 5000)
        wordCountViews.forEachIndexed { index, tv ->
            tv.setOnClickListener {
                selectWordCount(wordOptions[index], index)
                GravityEngineAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    /**
     * The clear icon is shown only when the plot has at least one character.
     */
    private fun updatePlotCount(length: Int) {
        tvPlotCount.text = "$length/$MAX_PLOT_LENGTH"
        ivClearPlot.visibility = if (length > 0) View.VISIBLE else View.GONE
    }

    private fun updateCustomCount(length: Int) {
        // The 200 is only shown in the counter; nothing in this class enforces it.
        tvCustomCount.text = "$length/200"
    }

    private fun initGenreList() {
        // Only the first entry starts selected, and the custom entry is kept last because the span
        // lookup gives the last position two columns.
        val genres = listOf("默认", "末世求生", "玄幻修仙", "悬疑推理", "系统流", "穿越进化", "重生逆袭", CUSTOM_GENRE_NAME)
        genres.forEachIndexed { index, name ->
            genreList.add(GenreItem(name, index == 0))
        }
        selectedGenre = genreList.firstOrNull { it.isSelected }?.name ?: ""
    }

    private fun setupAdapters() {
        // Single selection: every item's flag is reset and only pos is set. The whole list is then
        // rebound and the custom style field is shown or hidden.
        genreAdapter = GenreAdapter(genreList) { pos ->
            genreList.forEachIndexed { index, it -> it.isSelected = index == pos }
            selectedGenre = genreList[pos].name
            genreAdapter?.notifyDataSetChanged()
            updateCustomStyleVisibility()
        }

        // Three columns, with the last item spanning two. With eight genres the rows hold 3, 3,
        // then item 6 (one span) and item 7 (two spans), so the last row fills all three columns.
        rvGenre.layoutManager = GridLayoutManager(this, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int = if (position == genreList.lastIndex) 2 else 1
            }
        }
        rvGenre.adapter = genreAdapter
    }

    private fun updateCustomStyleVisibility() {
        layoutCustomStyle.visibility = if (selectedGenre == CUSTOM_GENRE_NAME) View.VISIBLE else View.GONE
    }

    /**
     * Any count not offered falls back to index 1, the 1000 chip.
     */
    private fun resolveWordCountIndex(wordCount: Int): Int {
        return when (wordCount) {
            500 -> 0
            1000 -> 1
            3000 -> 2
            5000 -> 3
            else -> 1
        }
    }

    /**
     * Stores the value and restyles every chip, not just the tapped one: background, text colour
     * and start radio drawable all follow whether its index equals selectedIndex.
     */
    private fun selectWordCount(wordCount: Int, selectedIndex: Int) {
        selectedWordCount = wordCount
        wordCountViews.forEachIndexed { index, tv ->
            val selected = index == selectedIndex
            tv.setBackgroundResource(
                if (selected) R.drawable.bg_ai_script_chip_selected else R.drawable.bg_ai_script_chip_unselected
            )
            tv.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (selected) R.color.ai_comic_home_primary else R.color.ai_comic_home_secondary
                )
            )
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (selected) R.drawable.bg_ai_script_radio_selected else R.drawable.bg_ai_script_radio_unselected,
                0,
                0,
                0
            )
        }
    }

    /**
     * Checks run in order: plot not empty, style not empty when the custom genre is chosen, then
     * login. Any failure returns without starting generation.
     */
    private fun generateScript() {
        val plotOutline = etPlot.text.toString().trim()
        val customStyle = etCustomStyle.text.toString().trim()

        if (plotOutline.isEmpty()) {
            Iu4e28IL11.iiI1("请输入剧情概要")
            return
        }

        val scriptTheme = buildThemeFromSummary(plotOutline)
        // A preset genre passes its own name as the style, and only the custom genre uses the
        // typed text.
        val style = if (selectedGenre != CUSTOM_GENRE_NAME) selectedGenre else customStyle
        if (selectedGenre == CUSTOM_GENRE_NAME && style.isEmpty()) {
            Iu4e28IL11.iiI1("请输入自定义风格")
            return
        }

        // Login is checked after the inputs are valid. After logging in, the user has to tap
        // generate again.
        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(this)
            return
        }

        // The generated script comes back through onActivityResult under REQUEST_SCRIPT_GEN.
        val intent = Intent(this, ScriptGenerationActivity::class.java).apply {
            putExtra("scriptTheme", scriptTheme)
            putExtra("mainPlot", plotOutline)
            putExtra("style", style)
            putExtra("wordCount", selectedWordCount)
        }
        startActivityForResult(intent, REQUEST_SCRIPT_GEN)
    }

    // Theme = first clause of the first non-blank line if it has at least 4 chars, else that line; max 20 chars
    private fun buildThemeFromSummary(summary: String): String {
        val normalized = summary.trim()
        if (normalized.isEmpty()) {
            return ""
        }

        val firstLine = normalized.lineSequence().firstOrNull { it.isNotBlank() }?.trim().orEmpty()
        val source = if (firstLine.isNotEmpty()) firstLine else normalized
        val firstClause = source
            .split(Regex("[。！？!?，,；;：:\\s]"))
            .firstOrNull { it.isNotBlank() }
            ?.trim()
            .orEmpty()

        val theme = when {
            firstClause.length >= 4 -> firstClause
            else -> source
        }
        // take(20) counts UTF-16 chars, so longer themes are cut after the 20th.
        return theme.take(20)
    }

    private fun openImportDocPicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            type = "*/*"
            putExtra(
                Intent.EXTRA_MIME_TYPES,
                arrayOf(
                    "application/msword",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                    "text/plain"
                )
            )
            addCategory(Intent.CATEGORY_OPENABLE)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        }

        // With no document picker installed, the user gets a message instead of a crash.
        try {
            startActivityForResult(intent, REQUEST_IMPORT_DOC)
        } catch (e: ActivityNotFoundException) {
            Iu4e28IL11.iiI1("未找到可用文档选择器")
        }
    }

    private fun handleImportDoc(data: Intent) {
        val uri = data.data ?: return
        try {
            // Only the read and write grant bits present on the result intent are requested for
            // persistence. A failure is ignored, and the import goes on with the temporary grant.
            val takeFlags = data.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            contentResolver.takePersistableUriPermission(uri, takeFlags)
        } catch (_: Exception) {
        }

        // getType may return null, which becomes an empty string so the list checks below still
        // work.
        val mimeType = contentResolver.getType(uri).orEmpty()
        val allowedMime = listOf(
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "text/plain"
        )
        val allowedExt = listOf("doc", "docx", "txt")

        val extension = resolveImportDocExtension(uri, mimeType)
        // The file is accepted if either the MIME type or the extension is listed. For example,
        // application/octet-stream named "notes.txt" passes on its extension.
        if (mimeType !in allowedMime && extension !in allowedExt) {
            Iu4e28IL11.iiI1("仅支持Word或txt文档")
            return
        }
        // An extension is still required because it names the cache copy and is passed to the
        // uploader.
        if (extension.isEmpty()) {
            Iu4e28IL11.iiI1("仅支持Word或txt文档")
            return
        }

        // The content URI is copied to a local file because the uploader takes a file path.
        val filePath = getPathFromUri(uri, extension)
        if (filePath == null) {
            Iu4e28IL11.iiI1("无法获取文件路径")
            return
        }

        // This dialog stays open on successful upload. It is closed by the upload failure branch
        // or by extractFileText's callbacks.
        showDialog("上传中...")
        OssUploader.getInstance().uploadFile(
            filePath,
            "AIDraw",
            UUID.randomUUID().toString(),
            extension,
            null,
            object : UploadCallback {
                override fun onUploadResult(success: Boolean, status: String?, url: String?) {
                    // The outcome is judged by the status string and a non-empty URL; the success
                    // flag is not read.
                    if (status == "success" && !url.isNullOrEmpty()) {
                        extractFileText(url)
                    } else {
                        dismissDialog()
                        Iu4e28IL11.iiI1("文件上传失败")
                    }
                }

                override fun onUploadProgress(progress: Float) {
                }
            }
        )
    }

    /**
     * Sends the uploaded file's URL under "fileUrl" with request id "13220" and turns the response
     * into plot text.
     */
    private fun extractFileText(fileUrl: String) {
        val params = HashMap<String, Any>()
        params["fileUrl"] = fileUrl
        ApiClient2.request(this, "13220", params, object : NetCallbacks.RequestCallback {
            override fun onSuccess(response: String?) {
                dismissDialog()
                if (response.isNullOrEmpty()) {
                    Iu4e28IL11.iiI1("提取文本为空")
                    return
                }

                // Not JSON: use the raw response as the text
                val importedText = try {
                    val json = JSONObject(response)
                    // Two shapes are read: {"data":{"text":…}} and {"text":…}. A missing text
                    // gives "", which applyImportedText reports as empty.
                    if (json.has("data")) {
                        json.optJSONObject("data")?.optString("text", "") ?: ""
                    } else {
                        json.optString("text", "")
                    }
                } catch (_: Exception) {
                    response
                }
                applyImportedText(importedText)
            }

            override fun onFailed(msg: String?) {
                dismissDialog()
                // The dialog is always closed, but a message is shown only when the failure text
                // is non-empty.
                if (!msg.isNullOrEmpty()) {
                    Iu4e28IL11.iiI1(msg)
                }
            }
        })
    }

    /**
     * Trims the text and keeps the first MAX_PLOT_LENGTH chars. A 620-char document fills the
     * field with 500 and gets the truncation message; a 300-char one is inserted whole.
     */
    private fun applyImportedText(rawText: String) {
        val text = rawText.trim()
        if (text.isEmpty()) {
            Iu4e28IL11.iiI1("提取文本为空")
            return
        }

        val limited = text.take(MAX_PLOT_LENGTH)
        // setText fires the plot watcher, so the counter and clear icon update on their own.
        etPlot.setText(limited)
        // Puts the cursor after the inserted text.
        etPlot.setSelection(limited.length)
        Iu4e28IL11.iiI1(
            if (text.length > MAX_PLOT_LENGTH) "文档已导入，已截取前500字" else "文档导入成功"
        )
    }

    // Copies the document into the cache dir and returns the copy's path
    private fun getPathFromUri(uri: Uri, extension: String): String? {
        // Returns null on any exception, or when no input stream can be opened. use closes both
        // streams.
        return try {
            // A millisecond timestamp keeps consecutive imports from overwriting each other.
            val tempFile = File(cacheDir, "import_doc_${System.currentTimeMillis()}.$extension")
            // The copy is written only if the resolved path sits directly in cacheDir.
            if (tempFile.canonicalFile.parentFile != cacheDir.canonicalFile) {
                return null
            }
            val inputStream = contentResolver.openInputStream(uri) ?: return null
            inputStream.use { input ->
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output)
                }
            }
            tempFile.absolutePath
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Returns null when the provider gives no cursor, lacks the column or has no rows; use closes
     * the cursor.
     */
    private fun queryDisplayName(uri: Uri): String? {
        val cursor = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        return cursor?.use {
            val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (index >= 0 && it.moveToFirst()) it.getString(index) else null
        }
    }

    // Extension from the display name, else from the MIME type, else from the URI path
    private fun resolveImportDocExtension(uri: Uri, mimeType: String): String {
        // With no dot, substringAfterLast returns "", so the MIME type is tried next. "Notes.DOCX"
        // gives "docx".
        val displayExtension = queryDisplayName(uri)?.substringAfterLast('.', "")?.lowercase()
        if (!displayExtension.isNullOrEmpty()) {
            return displayExtension
        }
        return when (mimeType.lowercase()) {
            "text/plain" -> "txt"
            "application/msword" -> "doc"
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document" -> "docx"
            else -> uri.lastPathSegment?.substringAfterLast('.', "")?.lowercase().orEmpty()
        }
    }

    /**
     * Cancelled pickers and results without data are ignored for both request codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return

        when (requestCode) {
            REQUEST_IMPORT_DOC -> handleImportDoc(data)
            REQUEST_SCRIPT_GEN -> {
                val script = data.getStringExtra("script").orEmpty()
                // An empty script leaves this screen open.
                if (script.isNotEmpty()) {
                    // When opened from the create flow, the script goes back to the caller as
                    // RESULT_OK. Otherwise AiComicCreateActivity is started with it. Both paths
                    // then finish this screen.
                    if (entrySource == ENTRY_SOURCE_CREATE) {
                        setResult(Activity.RESULT_OK, Intent().apply {
                            putExtra("script", script)
                        })
                    } else {
                        val intent = Intent(this, AiComicCreateActivity::class.java).apply {
                            putExtra("script", script)
                        }
                        startActivity(intent)
                    }
                    finish()
                }
            }
        }
    }
}

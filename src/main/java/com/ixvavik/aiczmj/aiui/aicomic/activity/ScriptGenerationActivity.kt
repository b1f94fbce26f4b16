/*
 * Streams a generated script from ChatService2 into a scrolling text view, lets the user switch to
 * an EditText to revise it, and returns the final text to the caller as the RESULT_SCRIPT extra
 * with RESULT_OK. initView reads the theme, plot, style and word count from intent extras, and
 * startGenerate sends them as request conditions. isStreaming blocks the edit, regenerate and use
 * actions while a stream runs. isEditing decides whether scriptContent or the EditText holds the
 * current text, and toggleEdit copies the text between them. Touch and layout listeners on the
 * editor hide the keyboard during vertical drags and keep the cursor scrolled into view.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.ixvavik.aiczmj.aiui.aicomic.helper.DialogHelper
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.activity.BaseActivity
import com.ixvavik.aiczmj.api.ChatService2
import com.ixvavik.aiczmj.apicode.ApiCodeHandler
import com.ixvavik.aiczmj.callback.EventListener
import com.ixvavik.aiczmj.network.bean.ParamsInfos
import com.ixvavik.aiczmj.network.bean.StreamChatStrInfo
import com.ixvavik.aiczmj.utils.GsonUtils
import com.hjq.toast.Iu4e28IL11

import okhttp3.sse.EventSource

import org.json.JSONObject

class ScriptGenerationActivity : BaseActivity() {

    private lateinit var svScript: ScrollView
    private lateinit var tvResultTitle: TextView
    private lateinit var tvScriptContent: TextView
    private lateinit var etScriptContent: EditText
    private lateinit var tvWordCount: TextView
    private lateinit var btnToggleEdit: TextView
    private lateinit var btnRegenerate: TextView
    private lateinit var btnUse: LinearLayout

    /**
     * True from startGenerate until onFinish, onList or stopStream; while it is set, the edit,
     * regenerate and use handlers show a busy message and return.
     */
    private var isStreaming = false
    /**
     * When true, the EditText holds the current text; scriptContent is only updated from it when
     * editing is toggled off.
     */
    private var isEditing = false
    /**
     * Accumulated streamed text; reset to empty by each startGenerate and appended one chunk at a
     * time in onDetail.
     */
    private var scriptContent = ""

    private var scriptTheme: String = ""
    private var mainPlot: String = ""
    private var style: String = ""
    /**
     * The default of 500 matches the fallback used when the intent has no EXTRA_WORD_COUNT.
     */
    private var wordCount: Int = 500

    override fun getLayoutId(): Int {
        return R.layout.activity_script_generation
    }

    override fun initView() {
        initStatusBarFor(findViewById(R.id.rl_title))
        // Pan mode shifts the window to keep the focused editor above the keyboard instead of
        // resizing the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        svScript = findViewById(R.id.sv_script)
        tvResultTitle = findViewById(R.id.tv_result_title)
        tvScriptContent = findViewById(R.id.tv_script_content)
        etScriptContent = findViewById(R.id.et_script_content)
        tvWordCount = findViewById(R.id.tv_word_count)
        btnToggleEdit = findViewById(R.id.btn_toggle_edit)
        btnRegenerate = findViewById(R.id.btn_regenerate)
        btnUse = findViewById(R.id.btn_use)
        setupEditScrollHideKeyboard()
        setupEditCursorVisibility()

        scriptTheme = intent.getStringExtra(EXTRA_SCRIPT_THEME).orEmpty()
        mainPlot = intent.getStringExtra(EXTRA_MAIN_PLOT).orEmpty()
        style = intent.getStringExtra(EXTRA_STYLE).orEmpty()
        wordCount = intent.getIntExtra(EXTRA_WORD_COUNT, 500)
        // A blank theme, including whitespace only, falls back to a generic title; otherwise the
        // theme is wrapped in title brackets, e.g. 星际 becomes 《星际》.
        val title = if (scriptTheme.isBlank()) {
            "剧本结果"
        } else {
            "《$scriptTheme》"
        }
        tvResultTitle.text = title
        etScriptContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Counts characters, not words, so the label follows the editor length on every
            // change; the cursor check runs only while editing, because the editor is hidden
            // otherwise.
            override fun afterTextChanged(s: Editable?) {
                updateWordCount(s?.length ?: 0)
                if (isEditing) {
                    ensureEditCursorVisible()
                }
            }
        })
        btnToggleEdit.setOnClickListener { onToggleEditClick(it) }
        btnRegenerate.setOnClickListener { onRegenerateClick(it) }
        btnUse.setOnClickListener { onUseClick(it) }

        // Generation starts as soon as the screen opens; there is no idle state before the first
        // stream.
        startGenerate()
    }

    override fun onDestroy() {
        // Calls cancel on the shared ChatService2 before teardown, whether or not a stream is
        // running.
        stopStream()
        super.onDestroy()
    }

    private fun updateWordCount(length: Int) {
        // The shown number is a character count, labelled as approximate.
        tvWordCount.text = "字数：约${length}字"
    }

    private fun setupEditCursorVisibility() {
        etScriptContent.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            onEditLayoutChanged()
        }
    }

    private fun setupEditScrollHideKeyboard() {
        // Movement smaller than scaledTouchSlop counts as a tap or jitter, not a drag.
        val touchSlop = ViewConfiguration.get(this).scaledTouchSlop
        var downX = 0f
        var downY = 0f
        var keyboardHiddenForGesture = false
        // Returning false at the end lets the EditText still handle every event itself; this
        // listener only observes the gesture.
        etScriptContent.setOnTouchListener { v, event ->
            if (!isEditing) return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    keyboardHiddenForGesture = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    // Hide the keyboard once per gesture when a vertical drag scrolls the editor.
                    val canEditorScroll = etScriptContent.canScrollVertically(-1) ||
                        etScriptContent.canScrollVertically(1)
                    // E.g. with a slop of 24px, a move of dy=40, dx=10 on a scrollable editor
                    // hides the keyboard, while dy=40, dx=50 or dy=10 does not.
                    if (!keyboardHiddenForGesture && canEditorScroll &&
                        kotlin.math.abs(dy) > touchSlop &&
                        kotlin.math.abs(dy) > kotlin.math.abs(dx)
                    ) {
                        hideEditKeyboard(v)
                        keyboardHiddenForGesture = true
                    }
                }
                // Clearing the flag lets the next gesture hide the keyboard again; the cursor
                // check covers a tap that moved the selection.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    keyboardHiddenForGesture = false
                    ensureEditCursorVisible()
                }
            }
            false
        }
    }

    private fun ensureEditCursorVisible() {
        // Posted so the check runs after pending layout, when line positions for
        // bringPointIntoView are current; the guard skips it if editing ended in the meantime.
        etScriptContent.post {
            if (!isEditing || etScriptContent.visibility != View.VISIBLE) return@post
            // selectionEnd is -1 when there is no selection, so it is clamped to the start of the
            // text.
            val cursorOffset = etScriptContent.selectionEnd.coerceAtLeast(0)
            etScriptContent.bringPointIntoView(cursorOffset)
        }
    }

    private fun hideEditKeyboard(view: View) {
        (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun onBackClick(view: View) {
        if (isStreaming) {
            stopStream()
        }
        finish()
    }

    private fun onToggleEditClick(view: View) {
        if (isStreaming) {
            Iu4e28IL11.iiI1("创作中，请稍后")
            return
        }
        toggleEdit()
    }

    private fun onRegenerateClick(view: View) {
        if (isStreaming) {
            Iu4e28IL11.iiI1("创作中，请稍后")
            return
        }
        // startGenerate runs only if the user confirms, since it discards the current text.
        DialogHelper.showConfirmDialog(this, "重新生成剧本", "重新生成会覆盖当前剧本内容，请确认继续。", "重新生成") {
            startGenerate()
        }
    }

    private fun onUseClick(view: View) {
        if (isStreaming) {
            Iu4e28IL11.iiI1("创作中，请稍后")
            return
        }
        // While editing, the EditText text is returned directly, so unsaved edits count without
        // pressing save first.
        val content = if (isEditing) etScriptContent.text.toString() else scriptContent
        // Content that is empty or only whitespace is rejected.
        if (content.trim().isEmpty()) {
            Iu4e28IL11.iiI1("剧本内容为空")
            return
        }
        val intent = Intent()
        intent.putExtra(RESULT_SCRIPT, content)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun toggleEdit() {
        isEditing = !isEditing
        if (isEditing) {
            // Entering edit mode fills the editor from scriptContent and puts the cursor at the
            // end.
            etScriptContent.setText(scriptContent)
            etScriptContent.setSelection(scriptContent.length)
            svScript.visibility = View.GONE
            etScriptContent.visibility = View.VISIBLE
            btnToggleEdit.text = "保存"
            etScriptContent.requestFocus()
            ensureEditCursorVisible()
        } else {
            // Leaving edit mode copies the editor text back to scriptContent, which onUseClick and
            // the next edit session read.
            scriptContent = etScriptContent.text.toString()
            tvScriptContent.text = scriptContent
            updateWordCount(scriptContent.length)
            svScript.visibility = View.VISIBLE
            etScriptContent.visibility = View.GONE
            btnToggleEdit.text = "编辑"
        }
    }

    private fun onEditLayoutChanged() {
        if (isEditing) {
            ensureEditCursorVisible()
        }
    }

    /**
     * Resets the display and edit state to a fresh streaming view, so any edit mode is dropped
     * along with the previous text.
     */
    private fun startGenerate() {
        isStreaming = true
        isEditing = false
        scriptContent = ""
        tvScriptContent.text = ""
        svScript.visibility = View.VISIBLE
        etScriptContent.visibility = View.GONE
        btnToggleEdit.text = "编辑"
        updateWordCount(0)
        btnToggleEdit.isEnabled = true
        btnRegenerate.isEnabled = true

        // wordCount is sent as its decimal string, e.g. 500 becomes "500".
        val params = ParamsInfos()
        params.promptId = "333335"
        val conditions = HashMap<String, String>()
        conditions["theme"] = scriptTheme
        conditions["plot"] = mainPlot
        conditions["style"] = style
        conditions["word"] = wordCount.toString()
        params.conditionsMap = conditions
        // Each callback wraps its work in runOnUiThread, so views and flags are only touched on
        // the UI thread.
        ChatService2.getInstance().sendMagicChat(this, params, object : EventListener {
            override fun onBegin() {
                runOnUiThread {
                    isStreaming = true
                    btnToggleEdit.isEnabled = true
                    btnRegenerate.isEnabled = true
                }
            }

            override fun onDetail(
                status: EventSource?,
                nodeId: String?,
                ext: String?,
                data: String?
            ) {
                runOnUiThread {
                    val chunk = parseStreamChunk(data)
                    if (chunk.isNotEmpty()) {
                        // Chunks are appended in arrival order; the scroll is posted so it runs
                        // after the TextView has laid out the new text.
                        scriptContent += chunk
                        tvScriptContent.text = scriptContent
                        val length = scriptContent.length
                        updateWordCount(length)
                        svScript.post {
                            svScript.fullScroll(View.FOCUS_DOWN)
                        }
                    }
                }
            }

            override fun onFinish() {
                runOnUiThread {
                    isStreaming = false
                    btnToggleEdit.isEnabled = true
                    btnRegenerate.isEnabled = true
                }
            }

            override fun onList(
                code: String?,
                message: List<String>?,
                errorTitle: String?
            ) {
                runOnUiThread {
                    // Code 200303 is also passed to ApiCodeHandler with its own key before the
                    // shared failure handling below.
                    if (code == "200303") {
                        ApiCodeHandler.getInstance().handleApiCode(this@ScriptGenerationActivity, "200303_XZ", "写作试用次数用尽", null)
                    }
                    // Any failure ends streaming and re-enables the buttons; scriptContent keeps
                    // its partial text, while the view shows the failure message if there is one.
                    isStreaming = false
                    btnToggleEdit.isEnabled = true
                    btnRegenerate.isEnabled = true
                    val failureMessage = buildFailureMessage(errorTitle, message)
                    if (failureMessage.isNotEmpty()) {
                        tvScriptContent.text = failureMessage
                        updateWordCount(0)
                    }
                }
            }

        })
    }

    /**
     * The flag is cleared before cancelling, so a later back or destroy call does the same
     * harmless steps again.
     */
    private fun stopStream() {
        isStreaming = false
        ChatService2.getInstance().cancel()
    }

    /**
     * Returns "" for null, empty or non-JSON input and for any code other than "0" or "200".
     * Otherwise the "data" field is used. If that field is empty or the literal "null", which
     * optString gives for JSON null, chatInfo from the payload parsed as StreamChatStrInfo is used
     * instead. E.g. {"code":"200","data":"第一幕"} yields 第一幕, and {"code":"500","data":"x"} yields
     * "".
     */
    private fun parseStreamChunk(data: String?): String {
        val raw = data ?: return ""
        if (raw.isEmpty()) return ""
        return try {
            val json = JSONObject(raw)
            val code = json.optString("code")
            if (code != "0" && code != "200") {
                return ""
            }
            val text = json.optString("data")
            if (text.isNotEmpty() && text != "null") {
                text
            } else {
                GsonUtils.jsonToBean(raw, StreamChatStrInfo::class.java)?.chatInfo ?: ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Puts the title and the listed texts on separate lines, e.g. title "失败" with ["a","b"] gives
     * "失败\n敏感词：a、b"; with neither it returns "", and onList then leaves the view unchanged.
     */
    private fun buildFailureMessage(message: String?, illegalTexts: List<String>?): String {
        val parts = ArrayList<String>()
        if (!message.isNullOrEmpty()) {
            parts.add(message)
        }
        if (illegalTexts != null && illegalTexts.isNotEmpty()) {
            parts.add("敏感词：${illegalTexts.joinToString("、")}")
        }
        return parts.joinToString("\n")
    }

    /**
     * Extra keys shared with callers: the first four are read on entry, and RESULT_SCRIPT is
     * written on exit.
     */
    companion object {
        const val EXTRA_SCRIPT_THEME = "scriptTheme"
        const val EXTRA_MAIN_PLOT = "mainPlot"
        const val EXTRA_STYLE = "style"
        const val EXTRA_WORD_COUNT = "wordCount"
        const val RESULT_SCRIPT = "script"
    }
}

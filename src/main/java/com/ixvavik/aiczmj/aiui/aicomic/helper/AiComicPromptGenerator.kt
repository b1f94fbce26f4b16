/*
 * Streams an AI-written image prompt for one asset through ChatService2 and feeds the growing text
 * back through onPrompt. onGenerating tells the caller when a run starts and when it stops.
 * generate runs at most one stream at a time. release mutes both callbacks and cancels a run in
 * progress, so it should be called when the owner goes away.
 */
package com.ixvavik.aiczmj.aiui.aicomic.helper

import android.app.Activity
import com.hjq.toast.Iu4e28IL11
import com.ixvavik.aiczmj.api.ChatService2
import com.ixvavik.aiczmj.callback.EventListener
import com.ixvavik.aiczmj.network.bean.ParamsInfos
import okhttp3.sse.EventSource
import org.json.JSONObject

/**
 * Writes an image prompt for one comic asset with the AI chat stream: the asset's label and name,
 * and the current prompt as a draft. Each chunk is handed on as the prompt so far.
 */
class AiComicPromptGenerator(
    private val activity: Activity,
    private val assetLabel: String,
    private val nameProvider: () -> String,
    private val promptProvider: () -> String,
    private val onPrompt: (String) -> Unit,
    private val onGenerating: (Boolean) -> Unit
) {
    private var generating = false
    private var released = false

    fun generate() {
        // A second call while a stream is running is ignored.
        if (generating) return
        val name = nameProvider().trim()
        if (name.isEmpty()) {
            // A blank name shows a message built from the label, and nothing is sent.
            Iu4e28IL11.iiI1("请输入${assetLabel}名称")
            return
        }
        setGenerating(true)
        val params = ParamsInfos()
        params.promptId = PROMPT_ID
        // The label, the trimmed name and the trimmed current prompt are sent as the conditions
        // for PROMPT_ID.
        params.conditionsMap = hashMapOf(
            "type" to assetLabel,
            "name" to name,
            "prompt" to promptProvider().trim()
        )
        // The chunks are collected so each onPrompt call gets the whole text so far. For example,
        // chunks "a" then "b" give "a" and then "ab".
        val text = StringBuilder()
        ChatService2.getInstance().sendMagicChat(activity, params, object : EventListener {
            override fun onDetail(handler: EventSource?, action: String?, data: String?, desc: String?) {
                val chunk = parseChunk(desc)
                if (chunk.isNotEmpty() && !released) {
                    text.append(chunk)
                    onPrompt(text.toString())
                }
            }

            override fun onFinish() {
                // The end callbacks post to the main thread before they change state or call back
                // to the caller.
                activity.runOnUiThread { setGenerating(false) }
            }

            // Called when the stream fails or the server refuses it.
            override fun onBegin() {
                activity.runOnUiThread { setGenerating(false) }
            }

            override fun onList(title: String?, data: MutableList<String>?, extra: String?) {
                activity.runOnUiThread {
                    setGenerating(false)
                    // The stream also ends here, and a non-blank extra is passed on as a message.
                    if (!extra.isNullOrBlank()) Iu4e28IL11.iiI1(extra)
                }
            }
        })
    }

    fun release() {
        // The flag is set before cancelling so callbacks that arrive after this point no longer
        // reach the caller.
        released = true
        // The stream is cancelled only when a run is in progress.
        if (generating) ChatService2.getInstance().cancel()
    }

    private fun setGenerating(value: Boolean) {
        generating = value
        if (!released) onGenerating(value)
    }

    // {"code":"0","data":"text"}; other codes and unreadable chunks give "".
    private fun parseChunk(raw: String?): String = runCatching {
        // A null chunk returns an empty string. Text that is not JSON throws, and runCatching
        // turns that into an empty string.
        val json = JSONObject(raw ?: return "")
        val code = json.optString("code")
        // Both code 0 and code 200 are accepted, so {"code":"200","data":"ab"} gives "ab".
        if (code != "0" && code != "200") return ""
        // A data value that is the text null, or a missing data key, gives an empty string, which
        // onDetail ignores.
        json.optString("data").takeIf { it != "null" }.orEmpty()
    }.getOrDefault("")

    companion object {
        private const val PROMPT_ID = "333336"
    }
}

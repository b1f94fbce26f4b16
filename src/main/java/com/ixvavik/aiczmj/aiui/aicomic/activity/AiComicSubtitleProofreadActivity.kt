/*
 * Lets the user proofread a script's subtitles and keep the edited result as a draft. On start it
 * reads the script id and video URL from the intent. It then fills the adapter from a saved draft
 * if there is one; otherwise it fetches subtitles for the video through ApiClient2 request "13002"
 * and parses the JSON reply. The confirm button checks the adapter's edited rows, then writes them
 * to AiComicSubtitleDraftStore under the script id (or clears the draft when there are none) and
 * closes. After every change to the adapter's list, updateEmptyState must run so that the list and
 * the empty view swap visibility.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.graphics.Rect
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gravity.android.aop.GravityEngineAutoTrackHelper

import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.activity.BaseActivity
import com.ixvavik.aiczmj.aiui.aicomic.repository.AiComicSubtitleDraftStore
import com.ixvavik.aiczmj.aiui.aicomic.adapter.AiComicSubtitleProofreadAdapter
import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.callback.RequestCallback
import com.ixvavik.aiczmj.network.bean.SubTitlesText
import com.ixvavik.aiczmj.utils.Utils
import com.hjq.toast.Iu4e28IL11

import org.json.JSONArray
import org.json.JSONObject

class AiComicSubtitleProofreadActivity : BaseActivity() {

    private lateinit var rootView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var confirmView: TextView

    /**
     * Created with the activity, so it already exists when initView attaches it and fills it.
     */
    private val adapter = AiComicSubtitleProofreadAdapter()

    /**
     * Both values are set once in initView from intent extras; orEmpty keeps them non-null when an
     * extra is missing.
     */
    private var scriptId: String = ""
    private var videoUrl: String = ""

    companion object {
        const val EXTRA_SCRIPT_ID = "extra_script_id"
        const val EXTRA_VIDEO_URL = "extra_video_url"
    }

    override fun getLayoutId(): Int = R.layout.activity_ai_comic_subtitle_proofread

    override fun initView() {
        rootView = findViewById(R.id.rootView)
        recyclerView = findViewById(R.id.rv_subtitle_proofread)
        emptyView = findViewById(R.id.tv_subtitle_proofread_empty)
        confirmView = findViewById(R.id.tv_subtitle_proofread_confirm)
        initStatusBarFor(rootView)
        setTitleView("字幕校对")

        scriptId = intent.getStringExtra(EXTRA_SCRIPT_ID).orEmpty()
        videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL).orEmpty()

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The guard stops a second decoration from stacking up if initView runs again on the same
        // RecyclerView.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.bottom = Utils.dip2px(this@AiComicSubtitleProofreadActivity, 0f)
                }
            })
        }

        confirmView.setOnClickListener { view ->
            saveProofreadResult()
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
        }

        // The order of the branches matters: a saved draft wins over the network. With no draft
        // and a blank URL, no request is made and only the message is shown.
        val savedSubTitles = AiComicSubtitleDraftStore.getProofreadSubTitles(scriptId)
        when {
            savedSubTitles.isNotEmpty() -> {
                adapter.setList(savedSubTitles)
                updateEmptyState()
            }

            videoUrl.isBlank() -> {
                emptyView.text = "请先完成视频合成后再进行字幕校对"
                updateEmptyState()
            }

            else -> loadSubTitles()
        }
    }

    private fun loadSubTitles() {
        showDialog("正在获取字幕...")
        ApiClient2.request(
            this,
            "13002",
            mapOf(
                "videoUrl" to videoUrl
            ),
            object : RequestCallback {
                // On failure the adapter keeps whatever it held, which is nothing on first load,
                // so the empty view appears. Blank error texts are not passed on.
                override fun onFailed(error: String?) {
                    dismissDialog()
                    if (!error.isNullOrBlank()) {
                        Iu4e28IL11.iiI1(error)
                    }
                    updateEmptyState()
                }

                override fun onSuccess(success: String?) {
                    dismissDialog()
                    adapter.setList(parseSubTitles(success))
                    updateEmptyState()
                }
            }
        )
    }

    /**
     * Never throws; a parse failure returns whatever was collected so far. Example:
     * {"data":{"subTitles":[{"text":"a","startTime":100},5]}} yields one item with startTime 100
     * and duration 0, and the non-object 5 is skipped.
     */
    private fun parseSubTitles(success: String?): ArrayList<SubTitlesText> {
        val result = ArrayList<SubTitlesText>()
        try {
            val json = JSONObject(success ?: "{}")
            // The subtitles may be wrapped in a "data" object.
            val dataJson = if (json.has("data")) {
                json.optJSONObject("data") ?: json
            } else {
                json
            }
            // A missing or non-array "subTitles" gives an empty list.
            val subtitlesArray = dataJson.optJSONArray("subTitles") ?: return result
            for (i in 0 until subtitlesArray.length()) {
                val item = subtitlesArray.optJSONObject(i) ?: continue
                result.add(
                    SubTitlesText(
                        text = item.optString("text", ""),
                        startTime = item.optLong("startTime", 0L),
                        duration = item.optLong("duration", 0L),
                    )
                )
            }
        } catch (_: Exception) {
        }
        return result
    }

    private fun updateEmptyState() {
        // A null adapter list counts as empty.
        val isEmpty = adapter.data.isNullOrEmpty()
        recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
        emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    /**
     * The blank-text check runs before the empty check, so an empty list passes it and clears the
     * stored draft.
     */
    private fun saveProofreadResult() {
        val proofreadColumns = adapter.getSubTitles()
        val invalidIndex = proofreadColumns.indexOfFirst { it.text.isBlank() }
        // The first blank row stops the save and reports its 1-based position, so index 2 is
        // reported as row 3. The activity stays open for correction.
        if (invalidIndex >= 0) {
            Iu4e28IL11.iiI1("第${invalidIndex + 1}条字幕不能为空")
            return
        }
        if (proofreadColumns.isEmpty()) {
            AiComicSubtitleDraftStore.clearProofreadSubTitles(scriptId)
        } else {
            AiComicSubtitleDraftStore.saveProofreadSubTitles(scriptId, proofreadColumns)
        }
        // Reached only after a successful save or clear.
        finish()
    }
}

/*
 * A fragment that edits a text prompt with a live character counter and shows a horizontal list of
 * reference images, both backed by the hosting activity when it implements Host. When the view is
 * created, it loads the prompt from the host, then attaches a watcher that updates the counter and
 * reports user edits back to the host. Deleting an image removes it from the host's own list in
 * place, refreshes the adapter and then notifies the host. The public setters do nothing until the
 * views have been bound in onViewCreated.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.bumptech.glide.Glide
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.aicomic.enableNestedVerticalScroll
import com.ixvavik.aiczmj.aiui.aicomic.adapter.RefImageAdapter

/**
 * AI 漫剧生成配置里的「生成」页：提示词输入与参考图横滑列表。
 *
 * 宿主 Activity 通过 [Host] 接口与本 Fragment 互通：
 *  - [Host.referenceImages] 提供参考图列表，横滑图库直接使用该列表；删除时会修改该列表，
 *    并 [Host.onReferenceImagesChanged]
 *  - [Host.onGeneratePromptRequested] 由「AI 生成」按钮触发
 *  - [Host.onPromptChanged] 由输入框变更触发
 *  - [Host.onPickReferenceImage] 由图库的添加项触发
 *  - [setPrompt] / [notifyReferenceImagesChanged] / [setAiPromptEnabled] 是宿主反向写回的入口
 */
class AiComicConfigGenerateFragment : LazyLoadFragment() {

    interface Host {
        fun getInitialPrompt(): String
        val referenceImages: MutableList<String>
        fun onPickReferenceImage()
        fun onReferenceImagesChanged()
        fun onPromptChanged(prompt: String)
        fun onGeneratePromptRequested()
    }

    private lateinit var etPrompt: EditText
    private lateinit var tvPromptCount: TextView
    /**
     * True only while the fragment writes text itself, so afterTextChanged does not echo those
     * writes back to the host.
     */
    private var bindingText = false
    private lateinit var llAiPrompt: LinearLayout
    private lateinit var rvRefImages: RecyclerView
    private var refImageAdapter: RefImageAdapter? = null

    /**
     * Resolved again on every access; it is null when the fragment is detached or the activity
     * does not implement Host, and every host call then does nothing.
     */
    private val host: Host? get() = activity as? Host

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_ai_comic_config_generate, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument gives an empty label, so the hint keeps its fixed text with nothing
        // inserted.
        val assetLabel = arguments?.getString(ARG_ASSET_LABEL).orEmpty()
        etPrompt = view.findViewById(R.id.et_prompt)
        tvPromptCount = view.findViewById(R.id.tv_prompt_count)
        llAiPrompt = view.findViewById(R.id.ll_ai_prompt)
        rvRefImages = view.findViewById(R.id.rv_ref_images)

        // 标题固定显示「添加描述:」；Hint 由固定前缀与资源类型标签组成。
        view.findViewById<TextView>(R.id.tv_prompt_title).text = "添加描述:"
        etPrompt.hint = "请描述想要生成的${assetLabel}画面"

        etPrompt.enableNestedVerticalScroll()
        // 按钮图标从远程地址加载。
        Glide.with(this)
            .load("https://cdn.example/wx/tuiwen/res/shared/puxlngnlh9aicz.png")
            .into(view.findViewById<ImageView>(R.id.iv_ai_icon))

        // 填入宿主的初始提示词并把光标放到末尾，期间不回调宿主。
        bindingText = true
        etPrompt.setText(host?.getInitialPrompt().orEmpty())
        etPrompt.setSelection(etPrompt.text?.length ?: 0)
        bindingText = false
        // Set by hand because the watcher is only attached below, so the initial setText does not
        // reach updatePromptCount.
        updatePromptCount(etPrompt.text?.length ?: 0)

        etPrompt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updatePromptCount(s?.length ?: 0)
                if (!bindingText) {
                    host?.onPromptChanged(s?.toString().orEmpty())
                }
            }
        })

        view.findViewById<View>(R.id.iv_clear_prompt).setOnClickListener { v ->
            setPrompt("")
            GravityEngineAutoTrackHelper.trackViewOnClick(v)
        }
        llAiPrompt.setOnClickListener { v ->
            host?.onGeneratePromptRequested()
            GravityEngineAutoTrackHelper.trackViewOnClick(v)
        }

        // Without a host, the adapter gets a new empty list that nobody else holds, and the delete
        // callback below returns without changes.
        val initialImages = host?.referenceImages ?: mutableListOf()
        refImageAdapter = RefImageAdapter(
            initialImages,
            { host?.onPickReferenceImage() },
            { index ->
                host?.let { h ->
                    val list = h.referenceImages
                    // The index is checked against the host's current list, so an out-of-range
                    // index leaves the list untouched.
                    if (index in list.indices) {
                        list.removeAt(index)
                        // 同步通知
                        notifyReferenceImagesChanged()
                        // The adapter is refreshed first, so the host sees the list after the item
                        // is already removed.
                        host?.onReferenceImagesChanged()
                    }
                }
            },
        )
        rvRefImages.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rvRefImages.adapter = refImageAdapter
    }

    // ----------------------------- 公共写回 API -----------------------------

    fun setPrompt(prompt: String) {
        if (!::etPrompt.isInitialized) return
        bindingText = true
        etPrompt.setText(prompt)
        etPrompt.setSelection(prompt.length)
        bindingText = false
        // The guard suppresses the watcher's callback, so the host gets exactly one
        // onPromptChanged per call; the clear button relies on this to report an empty prompt.
        host?.onPromptChanged(prompt)
    }

    /**
     * 刷新参考图列表，并横滑到图库末尾。
     */
    fun notifyReferenceImagesChanged() {
        if (!::rvRefImages.isInitialized) return
        refImageAdapter?.notifyDataSetChanged()
        // The scroll is posted so it runs after the refresh has been handled. For example, 3 items
        // scroll to position 2, and 0 items give -1, so no scroll happens.
        rvRefImages.post {
            val last = (refImageAdapter?.itemCount ?: 1) - 1
            if (last >= 0) rvRefImages.smoothScrollToPosition(last)
        }
    }

    /**
     * No deferred work: all setup happens in onViewCreated.
     */
    override fun onLazyLoad() {}

    /**
     * 启用或禁用「AI 生成」按钮，禁用时半透明显示。
     */
    fun setAiPromptEnabled(enabled: Boolean) {
        if (!::llAiPrompt.isInitialized) return
        llAiPrompt.isEnabled = enabled
        // A disabled button stays visible but is dimmed to 55% opacity.
        llAiPrompt.alpha = if (enabled) 1f else 0.55f
    }

    private fun updatePromptCount(count: Int) {
        // Shows the current length against a fixed 2000, for example "12/2000".
        tvPromptCount.text = "$count/2000"
    }

    companion object {
        private const val ARG_ASSET_LABEL = "arg_asset_label"

        /**
         * The label is stored in the arguments Bundle, so the fragment reads it in onViewCreated
         * instead of holding it in a field.
         */
        fun newInstance(assetLabel: String) = AiComicConfigGenerateFragment().apply {
            arguments = Bundle().apply { putString(ARG_ASSET_LABEL, assetLabel) }
        }
    }
}

/*
 * Lets the user edit a storyboard prompt that holds @token# asset references and manage up to five
 * role, scene and prop assets, then hands the prompt, the asset lists and the background-music
 * settings to a host for generation. The host is found from the parent fragment or activity on
 * attach, and the scene comes from the arguments set by newInstance. Prompts arrive and leave with
 * @id# tokens but are shown and edited with @name# tokens; stripAssetPrefix and restoreAssetPrefix
 * convert them through four lookup maps that rebuildAssetMaps refills whenever an asset list
 * changes. The EditText's watcher re-renders a coloured, clickable preview, opens the asset picker
 * when an '@' is typed, and drops original assets whose tokens vanished. Code that sets the text
 * itself raises suppressPromptWatcher around setText so the watcher only records
 * previousPromptText.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gravity.android.aop.GravityEngineAutoTrackHelper

import com.bumptech.glide.Glide
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.common.dialog.helper.ConfirmDialogHelper
import com.ixvavik.aiczmj.aiui.aicomic.adapter.AiComicAdapter
import com.ixvavik.aiczmj.aiui.aicomic.adapter.StoryboardAdapter
import com.ixvavik.aiczmj.aiui.fragment.BaseFragment
import com.ixvavik.aiczmj.network.bean.ComicAsset
import com.ixvavik.aiczmj.network.bean.StoryboardScene
import com.hjq.toast.Iu4e28IL11
import kotlin.jvm.internal.Ref

/**
 * Must be created through newInstance so its arguments carry the tab type and the scene; the
 * parent fragment or the activity should implement Host, otherwise every host call below does
 * nothing.
 */
class AiComicStoryVideoTabFragment : BaseFragment() {

    interface Host {
        fun getScriptId(): String
        fun getScriptAssets(assetType: Int): List<ComicAsset>
        fun getHistoryStoryboardList(): List<StoryboardScene>
        fun onUseHistoryStoryboard(historyScene: StoryboardScene)
        fun onGenerateStoryboard(
            tabType: Int,
            prompt: String,
            roleAssets: List<ComicAsset>,
            sceneAssets: List<ComicAsset>,
            propAssets: List<ComicAsset>,
            bgMusicUrl: String,
            bgMusicName: String,
            bgMusicVolume: Int,
            bgMusicCoordinate: String
        )
        fun onSceneUpdated(scene: StoryboardScene)
    }

    /**
     * Chooses the layout in applyTabLayout: 0 shows all three import rows and history, 1 shows
     * only scenes and history, 2 shows scenes and props without history.
     */
    private var tabType: Int = 0
    /**
     * Set in onCreate; its background-music fields are written back when generation starts.
     */
    private lateinit var scene: StoryboardScene
    private var host: Host? = null

    private lateinit var llImportRole: LinearLayout
    private lateinit var llImportScene: LinearLayout
    private lateinit var llImportProp: LinearLayout
    private lateinit var llHistory: LinearLayout
    private lateinit var rvRoles: RecyclerView
    private lateinit var rvScenes: RecyclerView
    private lateinit var rvProps: RecyclerView
    private lateinit var rvHistory: RecyclerView
    private lateinit var etPrompt: EditText
    private lateinit var tvPromptPreview: TextView
    private lateinit var tvWordCount: TextView
    private lateinit var tvAiPromptAction: TextView
    private lateinit var ivClearPrompt: View
    /**
     * The three lists are picked by asset type 1, 2 or 3 in getTargetAssetList, and their combined
     * size is capped at MAX_STORYBOARD_ASSET_COUNT by ensureCanAddStoryboardAsset.
     */
    private val roleAssets = mutableListOf<ComicAsset>()
    private val sceneAssets = mutableListOf<ComicAsset>()
    private val propAssets = mutableListOf<ComicAsset>()
    private val historyScenes = mutableListOf<StoryboardScene>()
    /**
     * Copied from the scene in onViewCreated and passed to the host and back into the scene on
     * generate.
     */
    private var selectedBgmCoordinate: String = ""
    private var selectedBgmName: String = ""
    private var selectedBgmUrl: String = ""
    private var selectedBgmVolume: Int = 50
    /**
     * True shows the EditText, false shows the span preview; it also decides which of the two
     * views keeps scroll gestures from its parent.
     */
    private var isEditing: Boolean = false
    /**
     * Holds the open picker so an item click can close it and onDetach can dismiss it; the dismiss
     * listener clears it only if it still points at that same dialog.
     */
    private var assetPickerDialog: AlertDialog? = null
    /**
     * Raised around text set by code so afterTextChanged skips the preview, picker and sync steps
     * and only records the new text.
     */
    private var suppressPromptWatcher: Boolean = false
    /**
     * The text as of the last change; compared with the new text to detect a freshly typed '@'.
     */
    private var previousPromptText: String = ""
    /**
     * Keyed by normalized asset name; only assets with both a non-blank id and name are entered,
     * and when two assets share a name the one filled in later wins.
     */
    private val assetNameToId = LinkedHashMap<String, String>()
    /**
     * Keyed by asset id; the name may be blank here, in which case stripAssetPrefix keeps the id
     * token.
     */
    private val assetIdToName = LinkedHashMap<String, String>()
    private val assetIdToAsset = LinkedHashMap<String, ComicAsset>()
    private val assetNameToAsset = LinkedHashMap<String, ComicAsset>()
    /**
     * Ids of the assets that came with the scene; only these are dropped by
     * syncOriginalAssetsByPrompt when their token leaves the prompt.
     */
    private val originalAssetIds = mutableSetOf<String>()


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is preferred over the activity; if neither implements Host, host
        // stays null.
        host = (parentFragment as? Host) ?: (activity as? Host)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the tab falls back to 0 and the scene to an empty StoryboardScene.
        tabType = arguments?.getInt(ARG_TAB_TYPE, 0) ?: 0
        scene = arguments?.getParcelable<StoryboardScene>(ARG_SCENE) ?: StoryboardScene()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_ai_comic_story_video_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        etPrompt = view.findViewById(R.id.et_prompt)
        tvPromptPreview = view.findViewById(R.id.tv_prompt_preview)
        tvWordCount = view.findViewById(R.id.tv_word_count)
        tvAiPromptAction = view.findViewById(R.id.tv_ai_prompt_action)
        ivClearPrompt = view.findViewById(R.id.iv_clear_prompt)
        etPrompt.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
        etPrompt.isVerticalScrollBarEnabled = true
        // While editing, the EditText asks its parent not to steal drags; handleParentTouch
        // returns false, so the EditText still handles the event itself.
        etPrompt.setOnTouchListener { v, event ->
            if (isEditing) handleParentTouch(v, event) else false
        }
        tvPromptPreview.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
        tvPromptPreview.isVerticalScrollBarEnabled = true
        // The preview claims drags only while not editing, which is the only time it is visible.
        tvPromptPreview.setOnTouchListener { v, event ->
            if (!isEditing) handleParentTouch(v, event) else false
        }
        // Needed so the ClickableSpans in the preview get taps; the transparent highlight avoids a
        // coloured flash on the tapped tag.
        tvPromptPreview.movementMethod = LinkMovementMethod.getInstance()
        tvPromptPreview.highlightColor = Color.TRANSPARENT

        llImportRole = view.findViewById(R.id.ll_import_role)
        llImportScene = view.findViewById(R.id.ll_import_scene)
        llImportProp = view.findViewById(R.id.ll_import_prop)
        llHistory = view.findViewById(R.id.ll_history)
        rvRoles = view.findViewById(R.id.rv_roles)
        rvScenes = view.findViewById(R.id.rv_scenes)
        rvProps = view.findViewById(R.id.rv_props)
        rvHistory = view.findViewById(R.id.rv_history)

        selectedBgmCoordinate = scene.bgMusicCoordinate
        selectedBgmName = scene.bgMusicName
        selectedBgmUrl = scene.bgMusicUrl
        // A stored volume of 0 or below becomes the default 50.
        selectedBgmVolume = if (scene.bgMusicVolume > 0) scene.bgMusicVolume else 50

        roleAssets.clear()
        roleAssets.addAll(scene.roleAssets)
        sceneAssets.clear()
        sceneAssets.addAll(scene.sceneAssets)
        propAssets.clear()
        propAssets.addAll(scene.propAssets)
        // Records which assets were present at load, before any edit, so later prompt edits can
        // drop only these.
        originalAssetIds.clear()
        roleAssets.forEach { originalAssetIds.add(it.id) }
        sceneAssets.forEach { originalAssetIds.add(it.id) }
        propAssets.forEach { originalAssetIds.add(it.id) }
        // The maps must be built before stripAssetPrefix so stored @id# tokens can be turned into
        // names.
        rebuildAssetMaps()
        // Falls back to the description when the stored prompt is blank.
        val promptSeed = scene.storyboradPrompt.ifBlank { scene.storyboradDesciption.orEmpty() }
        val restoredPrompt = stripAssetPrefix(promptSeed)
        // Set before the watcher is attached, so the initial text neither opens the picker nor
        // removes assets.
        etPrompt.setText(restoredPrompt)
        renderPromptPreview(restoredPrompt)
        // Shows the character count against 2000, e.g. a 37-character prompt reads 37/2000.
        tvWordCount.text = "${restoredPrompt.length}/2000"
        previousPromptText = restoredPrompt
        etPrompt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Text set by code still updates previousPromptText, so the next typed character
                // is compared with the right baseline.
                if (suppressPromptWatcher) {
                    previousPromptText = s?.toString().orEmpty()
                    return
                }
                val textValue = s?.toString().orEmpty()
                tvWordCount.text = "${textValue.length}/2000"
                renderPromptPreview(textValue)
                if (isEditing) {
                    // Runs before previousPromptText is overwritten because it needs the old text
                    // to tell that characters were added.
                    maybeShowPromptPicker(previousPromptText, textValue)
                    syncOriginalAssetsByPrompt(textValue)
                }
                previousPromptText = textValue
            }
        })

        rvRoles.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvScenes.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvProps.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvHistory.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        setupHorizontalRecyclerGesture(rvRoles)
        setupHorizontalRecyclerGesture(rvScenes)
        setupHorizontalRecyclerGesture(rvProps)
        setupHorizontalRecyclerGesture(rvHistory)

        historyScenes.clear()
        // A null host gives an empty history.
        historyScenes.addAll(host?.getHistoryStoryboardList().orEmpty())

        // refreshHistoryUi runs after applyTabLayout so its rule, which hides history when it is
        // empty or on tab 2, wins over the tab layout.
        refreshAssetListUi()
        applyTabLayout(tabType)
        refreshHistoryUi()

        view.findViewById<View>(R.id.ll_ai_prompt).setOnClickListener { v ->
            toggleEditMode()
            GravityEngineAutoTrackHelper.trackViewOnClick(v)
        }
        ivClearPrompt.setOnClickListener { v ->
            etPrompt.setText("")
            GravityEngineAutoTrackHelper.trackViewOnClick(v)
        }

        view.findViewById<View>(R.id.btn_start_merge).setOnClickListener { v ->
            val prompt = etPrompt.text?.toString()?.trim().orEmpty()
            if (prompt.isEmpty()) {
                Iu4e28IL11.iiI1("请输入分镜描述")
                GravityEngineAutoTrackHelper.trackViewOnClick(v)
                return@setOnClickListener
            }
            // Turns name tokens back into ids, e.g. "@Alice# runs" becomes "@a1# runs" when
            // assetNameToId maps Alice to a1; unknown names stay as they are.
            val storyboardPrompt = restoreAssetPrefix(prompt)
            // The scene object is updated before the callback, so the host sees the current music
            // settings on the scene as well as in the arguments.
            scene.bgMusicUrl = selectedBgmUrl
            scene.bgMusicName = selectedBgmName
            scene.bgMusicVolume = selectedBgmVolume
            scene.bgMusicCoordinate = selectedBgmCoordinate
            host?.onGenerateStoryboard(
                tabType,
                storyboardPrompt,
                roleAssets.toList(),
                sceneAssets.toList(),
                propAssets.toList(),
                selectedBgmUrl,
                selectedBgmName,
                selectedBgmVolume,
                selectedBgmCoordinate
            )
            GravityEngineAutoTrackHelper.trackViewOnClick(v)
        }

        // isEditing is still false here, so the tab opens in preview mode.
        updateEditModeUi()
    }

    override fun onDetach() {
        // Closes a picker that would otherwise call back into a detached fragment, and drops the
        // host reference.
        assetPickerDialog?.dismiss()
        assetPickerDialog = null
        host = null
        super.onDetach()
    }

    /**
     * Lets the host push a changed history list; it touches views, so it must only be called after
     * onViewCreated.
     */
    fun reloadHistoryFromHost() {
        historyScenes.clear()
        historyScenes.addAll(host?.getHistoryStoryboardList().orEmpty())
        refreshHistoryUi()
    }

    private fun applyTabLayout(type: Int) {
        // Any other type leaves the visibilities from the layout file unchanged.
        when (type) {
            0 -> {
                llImportRole.visibility = View.VISIBLE
                llImportScene.visibility = View.VISIBLE
                llImportProp.visibility = View.VISIBLE
                llHistory.visibility = View.VISIBLE
            }
            1 -> {
                llImportRole.visibility = View.GONE
                llImportScene.visibility = View.VISIBLE
                llImportProp.visibility = View.GONE
                llHistory.visibility = View.VISIBLE
            }
            2 -> {
                llImportRole.visibility = View.GONE
                llImportScene.visibility = View.VISIBLE
                llImportProp.visibility = View.VISIBLE
                llHistory.visibility = View.GONE
            }
        }
    }

    /**
     * History is hidden on tab 2 and whenever the list is empty.
     */
    private fun shouldShowHistorySection(): Boolean = tabType != 2 && historyScenes.isNotEmpty()

    private fun refreshHistoryUi() {
        val visible = shouldShowHistorySection()
        llHistory.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) {
            // An empty adapter replaces the old rows so hidden history holds no stale items.
            rvHistory.adapter = StoryboardAdapter(emptyList())
            return
        }
        val items = mutableListOf<StoryboardAdapter.Item>()
        historyScenes.forEach { history ->
            val img = listOf(history.coverImage, history.imageUrl, history.affirmAssetImg)
                .map { it.nullLiteralToEmpty() }
                .firstOrNull { it.isNotBlank() }.orEmpty()
            items.add(StoryboardAdapter.Item(img = img, showAdd = false, historySceneData = history))
        }
        rvHistory.adapter = StoryboardAdapter(
            items = items,
            onHistorySceneClick = { history ->
                host?.onUseHistoryStoryboard(history)
            }
        )
    }

    /**
     * Rebuilds the row's adapter from scratch each time: one item per asset plus the add slot,
     * each wired to add, open detail, swap or delete for this asset type.
     */
    private fun bindAssetList(rv: RecyclerView, list: List<ComicAsset>, assetType: Int) {
        val items = mutableListOf<StoryboardAdapter.Item>()
        items.addAll(list.map { StoryboardAdapter.Item(img = it.affirmAssetImg.nullLiteralToEmpty(), showAdd = false, asset = it) })
        // Trailing "add" slot at the end of each row
        items.add(StoryboardAdapter.Item(img = "", showAdd = true))
        rv.adapter = StoryboardAdapter(
            items = items,
            onAddClick = {
                val pool = getPickerAssetSource().filter { it.assetType == assetType }.distinctBy { it.id }
                if (pool.isEmpty()) {
                    Iu4e28IL11.iiI1("暂无可用素材")
                } else {
                    showAssetPickerDialog(pool, assetType.toPickerTab(), assetType, null, null)
                }
            },
            onAssetClick = { asset ->
                showPromptAssetDetail(asset.assetName.normalizeTagToken().ifBlank { asset.id }, asset)
            },
            onAssetExchangeClick = { currentAsset ->
                val pool = getPickerAssetSource().filter { it.assetType == assetType && it.id != currentAsset.id }.distinctBy { it.id }
                if (pool.isEmpty()) {
                    Iu4e28IL11.iiI1("暂无可切换素材")
                } else {
                    showAssetPickerDialog(pool, assetType.toPickerTab(), assetType, currentAsset, null)
                }
            },
            onAssetDeleteClick = { currentAsset ->
                val activityCtx = activity
                if (activityCtx != null) {
                    ConfirmDialogHelper.showConfirmDialog(
                        activityCtx,
                        "删除素材",
                        "确定删除当前素材吗？",
                        "删除",
                        "取消",
                        true
                    ) {
                        removeAsset(assetType, currentAsset)
                    }
                }
            }
        )
    }

    /**
     * Gathers the tab's own assets first and then the host's types 1, 2 and 3; Set.add returns
     * false for a repeated id, so only the first copy of each id is kept and the tab's own copy
     * wins over the host's.
     */
    private fun getPickerAssetSource(): List<ComicAsset> {
        val all = mutableListOf<ComicAsset>()
        all.addAll(roleAssets)
        all.addAll(sceneAssets)
        all.addAll(propAssets)
        all.addAll(host?.getScriptAssets(1).orEmpty())
        all.addAll(host?.getScriptAssets(2).orEmpty())
        all.addAll(host?.getScriptAssets(3).orEmpty())
        val unique = mutableSetOf<String>()
        return all.filter { unique.add(it.id) }
    }

    /**
     * Unknown asset types fall back to the role list.
     */
    private fun getTargetAssetList(assetType: Int): MutableList<ComicAsset> = when (assetType) {
        1 -> roleAssets
        2 -> sceneAssets
        3 -> propAssets
        else -> roleAssets
    }

    /**
     * lockedAssetType limits the picker to one type and hides the other tabs, replaceTarget makes
     * the pick a swap and is left out of the list, and insertCursor makes the pick insert a token
     * at that text position.
     */
    private fun showAssetPickerDialog(
        sourceAssets: List<ComicAsset>,
        initialPickerTab: Int,
        lockedAssetType: Int?,
        replaceTarget: ComicAsset?,
        insertCursor: Int?
    ) {
        val activityCtx = activity ?: return
        val dialogView = LayoutInflater.from(activityCtx).inflate(R.layout.dialog_story_video_asset_picker, null)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tv_picker_title)
        val ivClose = dialogView.findViewById<View>(R.id.iv_picker_close)
        val tabAll = dialogView.findViewById<TextView>(R.id.tv_tab_all)
        val tabRole = dialogView.findViewById<TextView>(R.id.tv_tab_role)
        val tabScene = dialogView.findViewById<TextView>(R.id.tv_tab_scene)
        val tabProp = dialogView.findViewById<TextView>(R.id.tv_tab_prop)
        val rvAssets = dialogView.findViewById<RecyclerView>(R.id.rv_picker_assets)
        val tvEmpty = dialogView.findViewById<TextView>(R.id.tv_picker_empty)

        // The target list comes from the picked asset's own type, not from the tab, since the
        // "all" tab mixes types.
        val pickerAdapter = AiComicAdapter(onItemClick = { selected ->
            assetPickerDialog?.dismiss()
            applyAssetSelection(selected.assetType, selected, replaceTarget, insertCursor)
        })
        rvAssets.layoutManager = LinearLayoutManager(activityCtx)
        rvAssets.adapter = pickerAdapter

        // Captured by the local refresh function and the tab listeners, so changing it changes
        // what the next refresh shows.
        var pickerTab = if (lockedAssetType != null) lockedAssetType.toPickerTab() else initialPickerTab
        val tabViews = linkedMapOf(
            PICKER_TAB_ALL to tabAll,
            PICKER_TAB_ROLE to tabRole,
            PICKER_TAB_SCENE to tabScene,
            PICKER_TAB_PROP to tabProp
        )

        // Recomputes title, tab styles and the filtered list from pickerTab; a locked picker shows
        // only its own tab and disables it.
        fun refreshPickerUi() {
            tvTitle.text = if (lockedAssetType != null) getPickerTitle(lockedAssetType) else getPickerTitleByTab(pickerTab)
            if (lockedAssetType != null) {
                val targetTab = lockedAssetType.toPickerTab()
                tabViews.forEach { (tab, view) ->
                    val selected = tab == targetTab
                    view.visibility = if (selected) View.VISIBLE else View.GONE
                    applyPickerTabStyle(view, selected)
                    view.isEnabled = false
                }
            } else {
                tabViews.forEach { (tab, view) ->
                    view.visibility = View.VISIBLE
                    applyPickerTabStyle(view, tab == pickerTab)
                    view.isEnabled = true
                }
            }

            // Filters again after the tab filter so a swap never offers its own target, and
            // removes repeated ids.
            val filtered = filterPickerAssets(sourceAssets, lockedAssetType, pickerTab).filter { replaceTarget == null || it.id != replaceTarget.id }
                .distinctBy { it.id }
            pickerAdapter.setItems(filtered)
            tvEmpty.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
            rvAssets.visibility = if (filtered.isEmpty()) View.GONE else View.VISIBLE
        }

        if (lockedAssetType == null) {
            tabViews.forEach { (tab, view) ->
                view.setOnClickListener { clicked ->
                    if (pickerTab == tab) {
                        GravityEngineAutoTrackHelper.trackViewOnClick(clicked)
                        return@setOnClickListener
                    }
                    pickerTab = tab
                    refreshPickerUi()
                    GravityEngineAutoTrackHelper.trackViewOnClick(clicked)
                }
            }
        } else {
            // A locked picker has no tab switching, so any listeners are cleared.
            tabViews.values.forEach { it.setOnClickListener(null) }
        }

        val dialog = AlertDialog.Builder(activityCtx)
            .setView(dialogView)
            .create()
        // Stored before show so the item-click handler can dismiss this dialog.
        assetPickerDialog = dialog
        ivClose.setOnClickListener {
            dialog.dismiss()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnDismissListener {
            // If a newer picker has already replaced the field, a late dismiss of this one must
            // not clear it.
            if (assetPickerDialog === dialog) {
                assetPickerDialog = null
            }
        }
        dialog.show()
        // Window settings are applied after show, when the window is set up, giving a full-width
        // panel at the bottom of the screen.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Fills the list only once the dialog is on screen.
        refreshPickerUi()
    }

    /**
     * A locked type wins over the tab; with no lock, tabs 1 to 3 keep the matching asset type and
     * any other tab keeps everything.
     */
    private fun filterPickerAssets(sourceAssets: List<ComicAsset>, lockedAssetType: Int?, pickerTab: Int): List<ComicAsset> {
        if (lockedAssetType != null) {
            return sourceAssets.filter { it.assetType == lockedAssetType }
        }
        return when (pickerTab) {
            PICKER_TAB_ROLE -> sourceAssets.filter { it.assetType == 1 }
            PICKER_TAB_SCENE -> sourceAssets.filter { it.assetType == 2 }
            PICKER_TAB_PROP -> sourceAssets.filter { it.assetType == 3 }
            else -> sourceAssets
        }
    }

    /**
     * Tab ids equal asset types 1 to 3, so this gives the same titles as getPickerTitle.
     */
    private fun getPickerTitleByTab(pickerTab: Int): String = when (pickerTab) {
        1 -> "选择角色"
        2 -> "选择场景"
        3 -> "选择道具"
        else -> "选择资产"
    }

    private fun getAssetTypeName(assetType: Int): String = when (assetType) {
        1 -> "角色"
        2 -> "场景"
        3 -> "道具"
        else -> "其他"
    }

    /**
     * A null or unknown type, as for a tag that matches no asset, gets the last colour.
     */
    private fun getAssetTagColor(assetType: Int?): Int = when (assetType) {
        1 -> Color.parseColor("#2A23E9")
        2 -> Color.parseColor("#2FA34A")
        3 -> Color.parseColor("#C97A1C")
        else -> Color.parseColor("#4E85FF")
    }

    private fun applyPickerTabStyle(textView: TextView, active: Boolean) {
        textView.setTextColor(resources.getColor(if (active) R.color.white else R.color.ai_comic_home_secondary))
        textView.setTypeface(null, if (active) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        textView.setBackgroundResource(if (active) R.drawable.bg_ai_flow_chip_selected else android.R.color.transparent)
    }

    /**
     * Same as the four-argument form with no cursor position.
     */
    private fun applyAssetSelection(assetType: Int, selected: ComicAsset, replaceTarget: ComicAsset?) {
        applyAssetSelection(assetType, selected, replaceTarget, null)
    }

    /**
     * Has three paths: swap (replaceTarget set), insert at a cursor (override set) and append to
     * the row. Only the append path scrolls the row to its end.
     */
    private fun applyAssetSelection(
        assetType: Int,
        selected: ComicAsset,
        replaceTarget: ComicAsset?,
        cursorPositionOverride: Int?
    ) {
        val target = getTargetAssetList(assetType)
        var inserted = false
        if (replaceTarget != null) {
            // A swap must not bring in an asset already in this row; the count is unchanged, so no
            // cap check is needed.
            val exists = target.any { it.id == selected.id }
            if (exists) {
                Iu4e28IL11.iiI1("该素材已添加，不可重复切换")
                return
            }
            val index = target.indexOfFirst { it.id == replaceTarget.id }
            // If the target is no longer in the list, nothing is swapped, but the maps and rows
            // are still rebuilt below.
            if (index >= 0) {
                target[index] = selected
                replaceAssetPrompt(replaceTarget, selected)
                Iu4e28IL11.iiI1("切换成功")
            }
        } else {
            if (cursorPositionOverride != null) {
                val exists = target.any { it.id == selected.id }
                // An asset already in the row skips the cap check, because insertAssetAtCursor
                // then only adds its token and not a new list entry.
                if (!exists && !ensureCanAddStoryboardAsset()) {
                    return
                }
                insertAssetAtCursor(selected, cursorPositionOverride)
                Iu4e28IL11.iiI1(if (exists) "已添加" else "添加成功")
                // Returns early because insertAssetAtCursor already rebuilt the maps and rows when
                // it added the asset.
                return
            }
            val exists = target.any { it.id == selected.id }
            inserted = !exists
            if (exists) {
                Iu4e28IL11.iiI1("已添加")
                return
            }
            // E.g. with five assets across the rows a sixth is refused here before anything
            // changes.
            if (!ensureCanAddStoryboardAsset()) {
                return
            }
            target.add(selected)
            // The token is added to the prompt only after the asset entered the list, so the token
            // can be resolved.
            appendAssetPrompt(selected)
            Iu4e28IL11.iiI1("添加成功")
        }
        rebuildAssetMaps()
        refreshAssetListUi(if (inserted) assetType else null)
    }

    /**
     * A null asset, as for a tapped tag that matches nothing, gets a not-found message showing the
     * raw token; otherwise a preview dialog shows type, name, image, alias and description.
     */
    private fun showPromptAssetDetail(token: String, asset: ComicAsset?) {
        val activityCtx = activity ?: return
        if (asset == null) {
            ConfirmDialogHelper.showConfirmDialog(
                activityCtx,
                "素材详情",
                "未找到素材：@$token",
                "我知道了",
                "关闭"
            ) {}
            return
        }
        val view = LayoutInflater.from(activityCtx).inflate(R.layout.dialog_ai_comic_asset_preview, null)
        val ivPreview = view.findViewById<ImageView>(R.id.iv_asset_preview)
        val tvEmptyPreview = view.findViewById<TextView>(R.id.tv_asset_preview_empty)
        val tvAssetType = view.findViewById<TextView>(R.id.tv_asset_type)
        val tvAssetName = view.findViewById<TextView>(R.id.tv_asset_name)
        val tvAssetAlias = view.findViewById<TextView>(R.id.tv_asset_alias)
        val tvAssetPrompt = view.findViewById<TextView>(R.id.tv_asset_prompt)
        tvAssetType.text = "类型：${getAssetTypeName(asset.assetType)}"
        // Falls back to the token when the asset has no usable name.
        tvAssetName.text = "名称：${asset.assetName.normalizeTagToken().ifBlank { token.normalizeTagToken() }}"
        val imgUrl = asset.affirmAssetImg.nullLiteralToEmpty()
        // A missing or literal "null" image hides the picture and shows the empty-state text
        // instead.
        if (imgUrl.isBlank()) {
            ivPreview.setImageDrawable(null)
            tvEmptyPreview.visibility = View.VISIBLE
        } else {
            tvEmptyPreview.visibility = View.GONE
            Glide.with(activityCtx).load(imgUrl).centerCrop().into(ivPreview)
        }
        // Alias and description rows are hidden when blank or a literal "null".
        val alias = asset.assetAlias.nullLiteralToEmpty()
        if (alias.isBlank()) {
            tvAssetAlias.visibility = View.GONE
        } else {
            tvAssetAlias.visibility = View.VISIBLE
            tvAssetAlias.text = "别名：$alias"
        }
        val prompt = asset.assetPrompt.nullLiteralToEmpty()
        if (prompt.isBlank()) {
            tvAssetPrompt.visibility = View.GONE
        } else {
            tvAssetPrompt.visibility = View.VISIBLE
            tvAssetPrompt.text = "描述：$prompt"
        }
        val dialog = AlertDialog.Builder(activityCtx).setView(view).create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnShowListener {
            // Sized in the show listener so the layout call applies to the shown window; e.g. a
            // 1080 px wide screen gives 950 px.
            val width = (activityCtx.resources.displayMetrics.widthPixels * 0.88f).toInt()
            dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        dialog.show()
    }

    // Turns @id# tokens into @name# tokens for display and editing
    private fun stripAssetPrefix(rawPrompt: String): String {
        val source = rawPrompt
        if (source.isBlank()) {
            return ""
        }
        // Matches '@', one or more characters that are neither '@' nor '#', then '#'; a token that
        // is already a name finds no id entry and is kept, so running this twice leaves the text
        // the same unless a name equals some id.
        val regex = Regex("@([^@#]+)#")
        return regex.replace(source) { matchResult ->
            val assetId = matchResult.groupValues[1].normalizeTagToken()
            val assetName = assetIdToName[assetId].orEmpty().normalizeTagToken()
            if (assetName.isNotBlank()) "@$assetName#" else "@$assetId#"
        }
    }

    // Turns @name# tokens back into @id# tokens before submitting
    private fun restoreAssetPrefix(compactPrompt: String): String {
        if (compactPrompt.isBlank()) {
            return ""
        }
        return Regex("@([^@#]+)#").replace(compactPrompt) { matchResult ->
            val assetName = matchResult.groupValues[1].normalizeTagToken()
            // Names with no map entry are kept as name tokens, so the host receives them
            // unchanged.
            val assetId = assetNameToId[assetName].orEmpty()
            if (assetId.isNotBlank()) "@$assetId#" else "@$assetName#"
        }
    }

    private fun toggleEditMode() {
        // Entering edit mode changes no text; leaving it re-compacts any @id# tokens typed or
        // pasted while editing.
        isEditing = !isEditing
        if (!isEditing) {
            val compactPrompt = stripAssetPrefix(etPrompt.text?.toString().orEmpty())
            // Suppressed so the watcher does not treat this rewrite as typing and does not drop
            // assets.
            suppressPromptWatcher = true
            etPrompt.setText(compactPrompt)
            etPrompt.setSelection(compactPrompt.length)
            suppressPromptWatcher = false
            previousPromptText = compactPrompt
        }
        updateEditModeUi()
    }

    /**
     * Down and move ask the parent not to intercept, so an enclosing scroll view does not take a
     * drag inside the text; up and cancel release it. Returning false lets the view handle the
     * event as usual.
     */
    private fun handleParentTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.parent?.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.parent?.requestDisallowInterceptTouchEvent(false)
            MotionEvent.ACTION_MOVE -> v.parent?.requestDisallowInterceptTouchEvent(true)
        }
        return false
    }

    /**
     * Keeps a horizontal asset row from losing drags to a vertically scrolling parent; returning
     * false leaves normal RecyclerView scrolling in place.
     */
    private fun setupHorizontalRecyclerGesture(recyclerView: RecyclerView) {
        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                rv.parent?.requestDisallowInterceptTouchEvent(true)
                if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) {
                    rv.parent?.requestDisallowInterceptTouchEvent(false)
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
        })
    }

    /**
     * Turns the EditText fully on or off in step with isEditing, so in preview mode it cannot take
     * focus, a cursor or long presses.
     */
    private fun updateEditModeUi() {
        tvAiPromptAction.text = if (isEditing) "完成" else "编辑"
        etPrompt.visibility = if (isEditing) View.VISIBLE else View.GONE
        tvPromptPreview.visibility = if (isEditing) View.GONE else View.VISIBLE
        etPrompt.isFocusable = isEditing
        etPrompt.isFocusableInTouchMode = isEditing
        etPrompt.isCursorVisible = isEditing
        etPrompt.isLongClickable = isEditing
        etPrompt.isClickable = isEditing
        if (isEditing) {
            etPrompt.requestFocus()
            etPrompt.setSelection(etPrompt.text?.length ?: 0)
        } else {
            etPrompt.clearFocus()
            // Leaving edit mode re-renders the preview from the final text.
            renderPromptPreview(etPrompt.text?.toString().orEmpty())
        }
    }

    // Opens the picker when an '@' has just been typed at the cursor
    private fun maybeShowPromptPicker(oldText: String, newText: String) {
        // Deleting or replacing with shorter text never opens the picker.
        if (newText.length <= oldText.length) {
            return
        }
        val cursor = etPrompt.selectionStart
        // The cursor must sit right after the new character; e.g. old "hi", new "hi @", cursor 4,
        // and newText[3] is '@', so the picker opens with cursor 4.
        if (cursor <= 0 || cursor > newText.length) {
            return
        }
        if (newText[cursor - 1] != '@') {
            return
        }
        // Only assets with a usable name are offered, because the inserted token is built from the
        // name.
        val candidates = getPickerAssetSource().filter { it.assetName.normalizeTagToken().isNotBlank() }
        if (candidates.isEmpty()) {
            Iu4e28IL11.iiI1("暂无可用素材")
            return
        }
        // The cursor captured here is used when the pick comes back, even if the text moved in
        // between.
        showAssetPickerDialog(candidates, PICKER_TAB_ALL, null, null, cursor)
    }

    private fun insertAssetAtCursor(asset: ComicAsset, cursorPositionOverride: Int) {
        val assetName = asset.assetName.normalizeTagToken()
        // An asset without a usable name cannot form a token, so nothing happens.
        if (assetName.isBlank()) {
            return
        }
        val target = getTargetAssetList(asset.assetType)
        val added = target.none { it.id == asset.id }
        // Adds the asset to its row first, subject to the cap, so the new token resolves when the
        // preview is drawn.
        if (added) {
            if (!ensureCanAddStoryboardAsset()) {
                return
            }
            target.add(asset)
            rebuildAssetMaps()
            refreshAssetListUi(asset.assetType)
        }
        val source = etPrompt.text?.toString().orEmpty()
        // Clamped because the text may have changed while the picker was open.
        val insertPosition = cursorPositionOverride.coerceIn(0, source.length)
        val prev = if (insertPosition > 0) source[insertPosition - 1] else null
        // Reuses an '@' right before the cursor; e.g. "hi @" with cursor 4 and name Alice gives
        // "hi @Alice#" with the cursor at 10.
        val token = if (prev == '@') "$assetName#" else "@$assetName#"
        val left = source.substring(0, insertPosition)
        val right = source.substring(insertPosition)
        val nextText = left + token + right
        // Suppressed so this insertion does not reopen the picker or run the asset sync.
        suppressPromptWatcher = true
        etPrompt.setText(nextText)
        etPrompt.setSelection((insertPosition + token.length).coerceAtMost(nextText.length))
        suppressPromptWatcher = false
        previousPromptText = nextText
        tvWordCount.text = "${nextText.length}/2000"
        renderPromptPreview(nextText)
    }

    /**
     * Rebinds all three rows; a type given here also scrolls that row to its end.
     */
    private fun refreshAssetListUi(scrollToAssetType: Int? = null) {
        bindAssetList(rvRoles, roleAssets, 1)
        bindAssetList(rvScenes, sceneAssets, 2)
        bindAssetList(rvProps, propAssets, 3)
        if (scrollToAssetType != null) {
            scrollAssetListToEnd(scrollToAssetType)
        }
    }

    /**
     * Fills the maps from the tab's lists and the host's assets by type, keeping the first copy of
     * each id, then redraws the preview because tag names and colours depend on these maps.
     */
    private fun rebuildAssetMaps() {
        assetNameToId.clear()
        assetIdToName.clear()
        assetIdToAsset.clear()
        assetNameToAsset.clear()
        val allAssets = mutableListOf<ComicAsset>()
        allAssets.addAll(roleAssets)
        allAssets.addAll(sceneAssets)
        allAssets.addAll(propAssets)
        allAssets.addAll(host?.getScriptAssets(1).orEmpty())
        allAssets.addAll(host?.getScriptAssets(2).orEmpty())
        allAssets.addAll(host?.getScriptAssets(3).orEmpty())
        allAssets.distinctBy { it.id }.forEach { asset ->
            val assetId = asset.id
            val name = asset.assetName.normalizeTagToken()
            if (assetId.isNotBlank()) {
                assetIdToName[assetId] = name
                assetIdToAsset[assetId] = asset
            }
            if (name.isNotBlank() && assetId.isNotBlank()) {
                assetNameToId[name] = assetId
                assetNameToAsset[name] = asset
            }
        }
        renderPromptPreview(etPrompt.text?.toString().orEmpty())
    }

    private fun scrollAssetListToEnd(assetType: Int) {
        val targetRv = when (assetType) {
            1 -> rvRoles
            2 -> rvScenes
            3 -> rvProps
            else -> return
        }
        // Posted so the scroll runs after the new adapter has laid out; the last position is the
        // add slot.
        targetRv.post {
            val itemCount = targetRv.adapter?.itemCount ?: 0
            if (itemCount > 0) {
                targetRv.smoothScrollToPosition(itemCount - 1)
            }
        }
    }

    private fun ensureCanAddStoryboardAsset(): Boolean {
        // The count covers all three rows together, e.g. 2 roles, 2 scenes and 1 prop already
        // reach the cap of 5.
        if (currentStoryboardAssetCount() < MAX_STORYBOARD_ASSET_COUNT) {
            return true
        }
        Iu4e28IL11.iiI1("最多只能导入5张图片")
        return false
    }

    private fun currentStoryboardAssetCount(): Int {
        return roleAssets.size + sceneAssets.size + propAssets.size
    }

    private fun removeAsset(assetType: Int, target: ComicAsset) {
        val list = getTargetAssetList(assetType)
        // Removes every entry with the target's id; if none existed, the prompt and UI are left
        // untouched.
        val removed = list.removeAll { it.id == target.id }
        if (!removed) {
            return
        }
        removeAssetPrompt(target)
        rebuildAssetMaps()
        refreshAssetListUi()
        Iu4e28IL11.iiI1("删除成功")
    }

    /**
     * Rewrites every name token and every id token of the old asset; the preview is redrawn later
     * by rebuildAssetMaps in applyAssetSelection.
     */
    private fun replaceAssetPrompt(oldAsset: ComicAsset, newAsset: ComicAsset) {
        val source = etPrompt.text?.toString().orEmpty()
        val oldName = oldAsset.assetName.normalizeTagToken()
        val newName = newAsset.assetName.normalizeTagToken()
        var result = source
        if (oldName.isNotBlank() && newName.isNotBlank()) {
            // Names are replaced only when both are usable, so a blank name never produces "@#".
            result = result.replace("@$oldName#", "@$newName#")
        }
        result = result.replace("@${oldAsset.id}#", "@${newAsset.id}#")
        suppressPromptWatcher = true
        etPrompt.setText(result)
        etPrompt.setSelection(result.length)
        suppressPromptWatcher = false
        previousPromptText = result
        tvWordCount.text = "${result.length}/2000"
    }

    /**
     * Deletes all name and id tokens of the asset from the prompt.
     */
    private fun removeAssetPrompt(asset: ComicAsset) {
        val source = etPrompt.text?.toString().orEmpty()
        val assetName = asset.assetName.normalizeTagToken()
        var result = source
        if (assetName.isNotBlank()) {
            result = result.replace("@$assetName#", "")
        }
        result = result.replace("@${asset.id}#", "")
        // Runs of two or more whitespace characters, newlines included, become one space and the
        // ends are trimmed; e.g. "@Alice# and @Bob#" without Alice becomes "and @Bob#".
        result = result.replace(Regex("\\s{2,}"), " ").trim()
        suppressPromptWatcher = true
        etPrompt.setText(result)
        etPrompt.setSelection(result.length)
        suppressPromptWatcher = false
        previousPromptText = result
        tvWordCount.text = "${result.length}/2000"
    }

    // Drops assets that came with the scene once their token is gone from the prompt
    private fun syncOriginalAssetsByPrompt(promptText: String) {
        // Token texts are taken raw, not normalized, and matched against ids and normalized names
        // below.
        val tokens = Regex("@([^@#]+)#")
            .findAll(promptText)
            .map { it.groupValues[1] }
            .toSet()

        // Assets added during this session are always kept; an original asset stays only while its
        // id or its name appears as a token, e.g. original Alice (id a1) goes once neither
        // "@Alice#" nor "@a1#" is left.
        fun shouldKeepAsset(asset: ComicAsset): Boolean {
            if (asset.id !in originalAssetIds) {
                return true
            }
            val assetNameToken = asset.assetName.normalizeTagToken()
            return tokens.contains(asset.id) || (assetNameToken.isNotBlank() && tokens.contains(assetNameToken))
        }

        val beforeRole = roleAssets.size
        val beforeScene = sceneAssets.size
        val beforeProp = propAssets.size
        roleAssets.removeAll { !shouldKeepAsset(it) }
        sceneAssets.removeAll { !shouldKeepAsset(it) }
        propAssets.removeAll { !shouldKeepAsset(it) }
        // Maps and rows are rebuilt only when something was actually removed, so normal typing
        // stays cheap.
        val changed = roleAssets.size != beforeRole || sceneAssets.size != beforeScene || propAssets.size != beforeProp
        if (changed) {
            rebuildAssetMaps()
            refreshAssetListUi()
        }
    }

    private fun renderPromptPreview(promptText: String) {
        // Returns without effect until the preview view has been looked up.
        if (!::tvPromptPreview.isInitialized) {
            return
        }
        if (promptText.isBlank()) {
            tvPromptPreview.text = ""
            return
        }
        val spannable = SpannableStringBuilder()
        var cursor = 0
        val regex = Regex("@([^@#]+)#")
        // Copies plain text between tokens and turns each token into a bold, coloured, clickable
        // "@name" without the trailing '#'; e.g. "go @a1# now" with a1 being role Alice shows "go
        // @Alice now".
        regex.findAll(promptText).forEach { matchResult ->
            val start = matchResult.range.first
            val end = matchResult.range.last + 1
            if (start > cursor) {
                spannable.append(promptText.substring(cursor, start))
            }
            val assetId = matchResult.groupValues[1]
            val asset = resolveAssetByToken(assetId)
            // Name choice falls back from the resolved asset's name to the id map, then to the
            // token itself.
            val tagName = asset?.assetName?.normalizeTagToken().orEmpty()
                .ifBlank { assetIdToName[assetId].orEmpty().normalizeTagToken() }
                .ifBlank { assetId.normalizeTagToken() }
            val display = "@$tagName"
            val tokenStart = spannable.length
            spannable.append(display)
            val tokenEnd = spannable.length
            val resolvedColor = getAssetTagColor(asset?.assetType)
            spannable.setSpan(ForegroundColorSpan(resolvedColor), tokenStart, tokenEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(StyleSpan(android.graphics.Typeface.BOLD), tokenStart, tokenEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The span keeps the resolved asset, which may be null; a tap then opens the detail
            // dialog or the not-found message.
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    showPromptAssetDetail(assetId, asset)
                    GravityEngineAutoTrackHelper.trackViewOnClick(widget, "")
                }

                // Overrides the default link look so the tag keeps its type colour with no
                // underline or background.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = resolvedColor
                    ds.isUnderlineText = false
                    ds.bgColor = Color.TRANSPARENT
                }
            }, tokenStart, tokenEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Plain text resumes after the token's closing '#'.
            cursor = end
        }
        if (cursor < promptText.length) {
            spannable.append(promptText.substring(cursor))
        }
        tvPromptPreview.text = spannable
    }

    /**
     * Looks the token up as an id, then as a normalized name, then scans the three rows by id or
     * name, so tags for assets missing from the maps still resolve.
     */
    private fun resolveAssetByToken(token: String): ComicAsset? {
        val normalizedToken = token.normalizeTagToken()
        return assetIdToAsset[token]
            ?: assetNameToAsset[normalizedToken]
            ?: roleAssets.firstOrNull { it.id == token || it.assetName.normalizeTagToken() == normalizedToken }
            ?: sceneAssets.firstOrNull { it.id == token || it.assetName.normalizeTagToken() == normalizedToken }
            ?: propAssets.firstOrNull { it.id == token || it.assetName.normalizeTagToken() == normalizedToken }
    }

    private fun appendAssetPrompt(asset: ComicAsset) {
        val name = asset.assetName.normalizeTagToken()
        val assetTokenByName = "@$name#"
        val assetTokenById = "@${asset.id}#"
        val source = etPrompt.text?.toString().orEmpty()
        // Nothing is appended when the name is unusable or the asset already has a name or id
        // token in the prompt.
        if (name.isBlank() || source.contains(assetTokenByName) || source.contains(assetTokenById)) {
            return
        }
        // Joined with one space, e.g. "walks" plus Alice gives "walks @Alice#"; an empty prompt
        // becomes just the token.
        val nextText = if (source.isBlank()) assetTokenByName else "$source $assetTokenByName"
        suppressPromptWatcher = true
        etPrompt.setText(nextText)
        etPrompt.setSelection(nextText.length)
        suppressPromptWatcher = false
        previousPromptText = nextText
        tvWordCount.text = "${nextText.length}/2000"
    }

    private fun getPickerTitle(assetType: Int): String = when (assetType) {
        1 -> "选择角色"
        2 -> "选择场景"
        3 -> "选择道具"
        else -> "选择资产"
    }

    /**
     * Asset types 1 to 3 map to their tabs; any other value opens the "all" tab.
     */
    private fun Int.toPickerTab(): Int = when (this) {
        1 -> PICKER_TAB_ROLE
        2 -> PICKER_TAB_SCENE
        3 -> PICKER_TAB_PROP
        else -> PICKER_TAB_ALL
    }

    /**
     * Null, or the word null in any case and with surrounding spaces, becomes ""; any other text
     * is returned untrimmed.
     */
    private fun String?.nullLiteralToEmpty(): String {
        if (this == null) {
            return ""
        }
        return if (trim().equals("null", ignoreCase = true)) "" else this
    }

    private fun String?.normalizeTagToken(): String {
        val source = this.nullLiteralToEmpty().trim()
        if (source.isBlank()) return ""
        val withoutPrefix = source.substringAfter('@')
        return withoutPrefix.substringBefore('#').trim()
    }

    companion object {
        private const val ARG_TAB_TYPE = "arg_tab_type"
        private const val ARG_SCENE = "arg_scene"
        /**
         * Tab ids 1 to 3 match asset types 1 to 3, with 0 meaning all types.
         */
        private const val PICKER_TAB_ALL = 0
        private const val PICKER_TAB_ROLE = 1
        private const val PICKER_TAB_SCENE = 2
        private const val PICKER_TAB_PROP = 3
        /**
         * Cap on role, scene and prop assets together.
         */
        private const val MAX_STORYBOARD_ASSET_COUNT = 5

        /**
         * A picker tab tap (see StoryItemClickListener): the same steps as the tabs built in
         * showAssetPickerDialog, with indexRef holding the current tab and selectedId the locked
         * asset type.
         */
        @JvmStatic
        fun onPickerTabClickedFor(
            indexRef: Ref.IntRef,
            position: Int,
            titleView: TextView,
            selectedId: Int?,
            tabFragment: AiComicStoryVideoTabFragment,
            selectionMap: LinkedHashMap<String?, String?>,
            itemList: List<ResourceLibraryItem?>,
            adapter: AiComicAdapter,
            countView: TextView,
            recyclerView: RecyclerView,
            asset: ComicAsset?,
            v: View
        ) {
            // Does the work only when the tab actually changes; the tap is tracked either way.
            if (indexRef.element != position) {
                indexRef.element = position
                titleView.text = if (selectedId != null) tabFragment.getPickerTitle(selectedId) else tabFragment.getPickerTitleByTab(position)
                // Uses the fragment's full current pool rather than a list passed in, leaving out
                // the asset being swapped.
                val filtered = tabFragment.filterPickerAssets(tabFragment.getPickerAssetSource(), selectedId, position)
                    .filter { asset == null || it.id != asset.id }
                    .distinctBy { it.id }
                adapter.setItems(filtered)
                // countView serves as the empty-state view, shown when the filter leaves nothing.
                countView.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
                recyclerView.visibility = if (filtered.isEmpty()) View.GONE else View.VISIBLE
            }
            GravityEngineAutoTrackHelper.trackViewOnClick(v)
        }

        /**
         * The scene is stored as a Parcelable, so onCreate reads a copy rebuilt from the bundle.
         */
        fun newInstance(tabType: Int, scene: StoryboardScene): AiComicStoryVideoTabFragment {
            return AiComicStoryVideoTabFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TAB_TYPE, tabType)
                    putParcelable(ARG_SCENE, scene)
                }
            }
        }
    }
}

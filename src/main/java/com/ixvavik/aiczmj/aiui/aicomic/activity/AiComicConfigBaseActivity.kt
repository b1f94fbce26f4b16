/*
 * Drives a four-page screen for adding or editing one comic asset of a script: a library pick,
 * prompt-based generation, the user's existing assets, and a local upload. The hosted fragments
 * report selections and prompt edits through the Host callbacks into shared fields such as
 * selectedLibraryItem, selectedAssetItem, latestPrompt, referenceImages and localUploadUrl. The
 * primary button reads those fields to either start generation or save the page shown. Generation
 * chains ApiClient2 requests and opens the image detail screen, whose OK result triggers a save.
 * Saves that reach their final request return a ComicAsset to the caller as the "asset" extra
 * (always on modify, when the response parses on add) and finish.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.activity.BaseActivity
import com.ixvavik.aiczmj.aiui.aicomic.adapter.CategoryTabAdapter
import com.ixvavik.aiczmj.aiui.aicomic.fragment.AiComicConfigAssetsFragment
import com.ixvavik.aiczmj.aiui.aicomic.fragment.AiComicConfigGenerateFragment
import com.ixvavik.aiczmj.aiui.aicomic.fragment.AiComicConfigLibraryFragment
import com.ixvavik.aiczmj.aiui.aicomic.fragment.AiComicConfigUploadFragment
import com.ixvavik.aiczmj.aiui.aicomic.model.AiComicConfigImageItem
import com.ixvavik.aiczmj.aiui.aicomic.helper.AiComicPromptGenerator
import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.callback.RequestCallback
import com.ixvavik.aiczmj.network.bean.ComicAsset
import com.ixvavik.aiczmj.oss.OssUploadCallback
import com.ixvavik.aiczmj.upload.OssUploader
import com.ixvavik.aiczmj.aidraw.UserManager
import com.ixvavik.aiczmj.utils.CommonConfig
import com.ixvavik.aiczmj.utils.Utils
import com.hjq.toast.Iu4e28IL11
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import org.json.JSONObject

/**
 * Abstract base: concrete screens choose the asset kind through the abstract properties below, and
 * TYPE_ROLE enables the alias link and the alias request field.
 */
abstract class AiComicConfigBaseActivity : BaseActivity(), AiComicConfigLibraryFragment.Host, AiComicConfigGenerateFragment.Host, AiComicConfigAssetsFragment.Host, AiComicConfigUploadFragment.Host {

    /**
     * Page indices match the order of pageFragments and of the tab titles built in setupViewPager;
     * changing one order without the others mismatches tabs, pages and the button logic.
     */
    companion object {
        private const val PAGE_LIBRARY = 0
        private const val PAGE_GENERATE = 1
        private const val PAGE_ASSETS = 2
        private const val PAGE_UPLOAD = 3

        /**
         * Asset type for which the alias link is shown and assetAlias is sent with add and modify
         * requests.
         */
        private const val TYPE_ROLE = 1

        /**
         * Request codes are routed in onActivityResult; the alias and detail codes are handled
         * first, and the pick and crop codes only on RESULT_OK.
         */
        private const val REQUEST_PICK_REF_IMAGE = 6101
        private const val REQUEST_PICK_LOCAL_UPLOAD = 6102
        private const val REQUEST_CROP_LOCAL_UPLOAD = 6103
        private const val REQUEST_IMAGE_DETAIL = 6104
        private const val REQUEST_ROLE_ALIAS = 6105
    }

    private lateinit var tvTitle: TextView
    private lateinit var tvNameLabel: TextView
    private lateinit var etName: EditText
    private lateinit var ivNameTip: ImageView
    private lateinit var tvNameTip: TextView
    private lateinit var llAliasLink: LinearLayout
    private lateinit var viewAliasDivider: View
    private lateinit var tvAliasLink: TextView
    private lateinit var rvConfigTabs: RecyclerView
    private lateinit var viewPager: ViewPager2
    private lateinit var tabAdapter: CategoryTabAdapter
    private lateinit var btnPreviousStep: LinearLayout
    private lateinit var btnPrimaryAction: LinearLayout
    private lateinit var tvActionTitle: TextView
    private lateinit var tvActionPoints: TextView

    /**
     * Changed only by the ViewPager2 page callback and read by both action buttons.
     */
    private var activePage: Int = PAGE_LIBRARY
    /**
     * Guards startGenerate against a second tap while a request chain runs; each failure path in
     * the generation chain and toImageDetail clear it again.
     */
    private var isGenerating: Boolean = false
    /**
     * Either "add" or "edit"; addAssetToImage switches it to "edit" once the server created the
     * asset, so a later generation or save targets that assetId instead of adding again.
     */
    private var mode: String = "add"
    private var scriptId: String = ""
    /**
     * Shared by the generate fragment, the prompt generator and the save paths; it is the fallback
     * prompt when a selection carries none.
     */
    private var latestPrompt: String = ""
    private var assetAlias: String = ""
    private var selectedLibraryItem: AiComicConfigImageItem? = null
    private var selectedAssetItem: AiComicConfigImageItem? = null
    /**
     * URL of the cropped local image after its upload; empty until then, and cleared by
     * onClearLocalUpload.
     */
    private var localUploadUrl: String = ""
    /**
     * Confirmed image of the asset; status 3 is set together with it in uploadAssetImg and
     * applyGeneratedImageAndSave, and parseIntentData uses that pair to seed a reference image.
     */
    private var assetAffirmImg: String = ""
    private var assetId: String = ""
    /**
     * Uploaded reference image URLs shared with the generate fragment; whether the list is empty
     * switches the generation request and the points estimate.
     */
    override val referenceImages: MutableList<String> = mutableListOf()
    private var assetStatus: Int = 0
    /**
     * Reported by the assets fragment; it shows the previous-step button and picks the message for
     * an empty selection.
     */
    private var assetPageCanGoBack: Boolean = false

    /**
     * Subclasses may override the tip text and whether the library page offers gender filters.
     */
    protected open val nameTipText: String = "算法会优先引导添加已缺少的配置项"
    protected open val showGenderFilters: Boolean = false

    // May run after the views were released, so only touch the tip when it is bound.
    private val hideNameTipRunnable = Runnable {
        if (::tvNameTip.isInitialized) {
            tvNameTip.visibility = View.GONE
        }
    }

    /**
     * Built once in setupViewPager and indexed by the PAGE_ constants.
     */
    private lateinit var pageFragments: List<Fragment>
    /**
     * Direct references used to push results into the pages: generated prompts, reference list
     * changes, uploaded images and folder navigation.
     */
    private var generateFragment: AiComicConfigGenerateFragment? = null
    private var assetsFragment: AiComicConfigAssetsFragment? = null
    private var uploadFragment: AiComicConfigUploadFragment? = null

    private lateinit var promptGenerator: AiComicPromptGenerator

    protected abstract val pageTitle: String

    protected abstract val assetType: Int

    protected abstract val assetLabel: String

    protected abstract val libraryTabTitle: String

    protected abstract val generateTabTitle: String

    protected abstract val placeholderRes: Int

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_comic_config
    }

    /**
     * Order matters: views are bound before parseIntentData writes the name into etName, and the
     * header and pager read assetAlias and scriptId that parsing sets; refreshPoints then fetches
     * the first estimate.
     */
    override fun initView() {
        initStatusBarFor(findViewById(R.id.rl_title))
        bindViews()
        parseIntentData()
        setupHeader()
        setupPromptGenerator()
        setupViewPager()
        setupListeners()
        refreshPoints()
    }

    private fun bindViews() {
        tvTitle = findViewById(R.id.tv_title)
        tvNameLabel = findViewById(R.id.tv_name_label)
        etName = findViewById(R.id.et_name)
        ivNameTip = findViewById(R.id.iv_name_tip)
        tvNameTip = findViewById(R.id.tv_name_tip)
        llAliasLink = findViewById(R.id.ll_alias_link)
        viewAliasDivider = findViewById(R.id.view_alias_divider)
        tvAliasLink = findViewById(R.id.tv_alias_link)
        rvConfigTabs = findViewById(R.id.rv_config_tabs)
        viewPager = findViewById(R.id.vp_config_pages)
        btnPreviousStep = findViewById(R.id.btn_previous_step)
        btnPrimaryAction = findViewById(R.id.btn_primary_action)
        tvActionTitle = findViewById(R.id.tv_action_title)
        tvActionPoints = findViewById(R.id.tv_action_points)
        // The back arrow finishes without setting a result.
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    /**
     * The generator reads the current name and prompt lazily through lambdas, writes a generated
     * prompt into both latestPrompt and the generate fragment, and toggles the fragment's AI
     * prompt control while it runs.
     */
    private fun setupPromptGenerator() {
        promptGenerator = AiComicPromptGenerator(
            this,
            assetLabel,
            { etName.text.toString() },
            { latestPrompt },
            { generatedPrompt ->
                latestPrompt = generatedPrompt
                generateFragment?.setPrompt(generatedPrompt)
            },
            { generating ->
                generateFragment?.setAiPromptEnabled(!generating)
            }
        )
    }

    /**
     * A mode extra wins when it is "add" or "edit" after trimming and lowercasing; otherwise the
     * presence of an asset decides. Example: " EDIT " gives "edit"; no mode with an asset gives
     * "edit", without one "add".
     */
    private fun parseIntentData() {
        val asset = intent.getParcelableExtra<ComicAsset>("asset")
        val inputMode = intent.getStringExtra("mode").orEmpty().trim().lowercase()
        mode = if (inputMode == "add" || inputMode == "edit") inputMode else if (asset != null) "edit" else "add"
        scriptId = normalizeText(intent.getStringExtra("scriptId"))

        asset?.let {
            assetId = it.id
            assetAlias = normalizeAliasText(it.assetAlias)
            latestPrompt = normalizeText(it.assetPrompt)
            assetAffirmImg = normalizeText(it.affirmAssetImg)
            assetStatus = it.status
            etName.setText(normalizeText(it.assetName))
            // A status-3 asset with a confirmed image starts with that image as a reference, so an
            // edit-mode generation for it goes through the reference-image request.
            if (assetStatus == 3 && assetAffirmImg.isNotEmpty()) {
                referenceImages.add(assetAffirmImg)
            }
        }
    }

    private fun setupHeader() {
        tvTitle.text = pageTitle
        tvNameLabel.text = assetLabel
        etName.hint = "${assetLabel}名称"
        tvNameTip.text = nameTipText
        // Only role assets show the alias link, with its count filled from assetAlias.
        if (assetType == TYPE_ROLE) {
            viewAliasDivider.visibility = View.VISIBLE
            llAliasLink.visibility = View.VISIBLE
            updateAliasLinkText()
        } else {
            viewAliasDivider.visibility = View.GONE
            llAliasLink.visibility = View.GONE
        }
    }

    private fun setupViewPager() {
        // Titles follow PAGE_ order; a tab tap switches pages without animation and only when the
        // page differs.
        tabAdapter = CategoryTabAdapter(
            listOf(
                libraryTabTitle,
                generateTabTitle,
                "我的资产",
                "本地上传"
            ),
            18f,
            { position ->
                if (viewPager.currentItem != position) {
                    viewPager.setCurrentItem(position, false)
                }
            }
        )
        rvConfigTabs.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvConfigTabs.adapter = tabAdapter

        // Fragments restored by the fragment manager are reused so the fields point at the shown pages.
        val restored = supportFragmentManager.fragments
        generateFragment = restored.filterIsInstance<AiComicConfigGenerateFragment>().firstOrNull()
            ?: AiComicConfigGenerateFragment.newInstance(assetLabel)
        assetsFragment = restored.filterIsInstance<AiComicConfigAssetsFragment>().firstOrNull()
            ?: AiComicConfigAssetsFragment.newInstance(assetType, scriptId, placeholderRes)
        uploadFragment = restored.filterIsInstance<AiComicConfigUploadFragment>().firstOrNull()
            ?: AiComicConfigUploadFragment.newInstance(assetLabel, assetType)

        // The adapter and activePage index this list, so its order must run from PAGE_LIBRARY to
        // PAGE_UPLOAD.
        pageFragments = listOf(
            AiComicConfigLibraryFragment.newInstance(assetType, placeholderRes, showGenderFilters),
            generateFragment!!,
            assetsFragment!!,
            uploadFragment!!
        )

        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pageFragments.size

            override fun createFragment(position: Int): Fragment = pageFragments[position]
        }
        viewPager.offscreenPageLimit = 1
        // With swiping off, pages change only through the tab adapter callback.
        viewPager.isUserInputEnabled = false
        // The only place activePage changes, keeping the tab highlight and the action button in
        // step with the shown page.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                activePage = position
                tabAdapter.setActiveIndex(position)
                updateActionButton()
            }
        })
        // Sets the button for the first page before any page callback fires.
        updateActionButton()
    }

    /**
     * Host getters hand the activity's state to the fragments; the ID getters return an empty
     * string when nothing is selected.
     */
    override fun getInitialPrompt(): String = latestPrompt

    override fun getInitialUploadImage(): String = localUploadUrl

    override fun getSelectedAssetItemId(): String = selectedAssetItem?.id.orEmpty()

    override fun getSelectedLibraryItemId(): String = selectedLibraryItem?.id.orEmpty()

    override fun onPromptChanged(prompt: String) {
        latestPrompt = prompt
    }

    override fun onConfigLibraryItemSelected(item: AiComicConfigImageItem) {
        selectedLibraryItem = item
    }

    override fun onGeneratePromptRequested() {
        promptGenerator.generate()
    }

    override fun onPickReferenceImage() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply { type = "image/*" }
        startActivityForResult(intent, REQUEST_PICK_REF_IMAGE)
    }

    /**
     * Reference images change the points estimate, so each change re-requests it.
     */
    override fun onReferenceImagesChanged() {
        refreshPoints()
    }

    override fun onClearLocalUpload() {
        localUploadUrl = ""
    }

    override fun onPickLocalUpload() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply { type = "image/*" }
        startActivityForResult(intent, REQUEST_PICK_LOCAL_UPLOAD)
    }

    /**
     * Updating the button here keeps the previous-step visibility in step with folder navigation.
     */
    override fun onConfigAssetNavigationChanged(canGoBack: Boolean) {
        assetPageCanGoBack = canGoBack
        updateActionButton()
    }

    override fun onConfigAssetItemSelected(item: AiComicConfigImageItem) {
        selectedAssetItem = item
    }

    override fun onConfigAssetSelectionCleared() {
        selectedAssetItem = null
    }

    private fun setupListeners() {
        ivNameTip.setOnClickListener { showNameTip() }
        llAliasLink.setOnClickListener { openAliasPage() }
        // Acts only on the assets page, and refreshes the button only when the fragment reports it
        // went back to the folder list.
        btnPreviousStep.setOnClickListener {
            if (activePage == PAGE_ASSETS && assetsFragment?.goBackToFolderList() == true) {
                updateActionButton()
            }
        }
        // The generate page starts generation; every other page saves its selection.
        btnPrimaryAction.setOnClickListener {
            if (activePage == PAGE_GENERATE) {
                startGenerate()
            } else {
                saveSelectedPage()
            }
        }
    }

    /**
     * The generate page shows its title with the points line; all other pages show the save title
     * without points.
     */
    private fun updateActionButton() {
        btnPreviousStep.visibility = if (activePage == PAGE_ASSETS && assetPageCanGoBack) View.VISIBLE else View.GONE
        if (activePage == PAGE_GENERATE) {
            tvActionTitle.text = "开始生图"
            tvActionPoints.visibility = View.VISIBLE
        } else {
            tvActionTitle.text = "保存"
            tvActionPoints.visibility = View.GONE
        }
    }

    /**
     * A total of 0, from the server or from a failed request, shows the generic estimate text
     * instead of a number.
     */
    private fun refreshPoints() {
        calculatePoints(
            onResult = { total ->
                tvActionPoints.text = if (total > 0) "预计${total}积分" else "预计消耗积分"
            }
        )
    }

    /**
     * Checks run in order: busy flag, name, prompt, login, and the flag is set only after all
     * pass. Add mode creates the asset and then generates; edit mode needs assetId and uses the
     * reference-image request when any reference exists, otherwise the prompt-only one.
     */
    private fun startGenerate() {
        if (isGenerating) {
            return
        }
        val name = etName.text.toString().trim()
        val prompt = latestPrompt.trim()
        if (name.isEmpty()) {
            Iu4e28IL11.iiI1("请输入${assetLabel}名称")
            return
        }
        if (prompt.isEmpty()) {
            Iu4e28IL11.iiI1("请输入提示词")
            return
        }
        if (!UserManager.getInstance().isLoggedIn()) {
            Utils.goLogin(this)
            return
        }
        // Set before any request so repeated taps return early until a response path clears it.
        isGenerating = true

        if (mode == "add") {
            addAssetToImage(name, prompt)
        } else {
            if (assetId.isBlank()) {
                // No request is sent, so the flag is cleared right away.
                isGenerating = false
                Iu4e28IL11.iiI1("资产ID无效")
                return
            }
            showDialog("生图中...")
            if (referenceImages.isNotEmpty()) {
                referenceImageToImage(prompt)
            } else {
                onlyDraw(prompt)
            }
        }
    }

    /**
     * Generates for an existing asset with all current reference images; a blank URL in the
     * response counts as failure. startGenerate shows the dialog, and both outcomes dismiss it
     * here.
     */
    private fun referenceImageToImage(prompt: String) {
        val params = HashMap<String, Any>()
        params["assetId"] = assetId
        params["prompt"] = prompt
        params["refImageUrls"] = referenceImages
        params["cover"] = false

        ApiClient2.request(this, "13222", params, object : RequestCallback {
            override fun onSuccess(response: String?) {
                dismissDialog()
                val imageUrl = parseGeneratedUrl(response)
                if (imageUrl.isNotEmpty()) {
                    toImageDetail(imageUrl)
                } else {
                    isGenerating = false
                    Iu4e28IL11.iiI1("生图失败")
                }
            }

            override fun onFailed(error: String?) {
                dismissDialog()
                isGenerating = false
                if (!error.isNullOrEmpty()) {
                    Iu4e28IL11.iiI1(error)
                }
            }
        })
    }

    /**
     * Same flow as referenceImageToImage, without reference images.
     */
    private fun onlyDraw(prompt: String) {
        val params = HashMap<String, Any>()
        params["assetId"] = assetId
        params["prompt"] = prompt
        params["cover"] = false

        ApiClient2.request(this, "13203", params, object : RequestCallback {
            override fun onSuccess(response: String?) {
                dismissDialog()
                val imageUrl = parseGeneratedUrl(response)
                if (imageUrl.isNotEmpty()) {
                    toImageDetail(imageUrl)
                } else {
                    isGenerating = false
                    Iu4e28IL11.iiI1("生图失败")
                }
            }

            override fun onFailed(error: String?) {
                dismissDialog()
                isGenerating = false
                if (!error.isNullOrEmpty()) {
                    Iu4e28IL11.iiI1(error)
                }
            }
        })
    }

    // Creates the asset first, then generates its image from the prompt.
    private fun addAssetToImage(name: String, prompt: String) {
        // Without a script nothing can be created, so the flag is cleared immediately.
        if (scriptId.isBlank()) {
            isGenerating = false
            Iu4e28IL11.iiI1("剧本ID无效")
            return
        }
        showDialog("正在添加...")

        val params = HashMap<String, Any>()
        params["scriptId"] = scriptId
        params["assetType"] = assetType
        params["assetName"] = name
        if (assetType == TYPE_ROLE) {
            params["assetAlias"] = normalizeAliasText(assetAlias)
        }
        params["assetPrompt"] = prompt

        ApiClient2.request(this, "13205", params, object : RequestCallback {
            // On success the dialog stays open because promptToImage continues the chain and
            // dismisses it; only a response without an asset id ends the chain here.
            override fun onSuccess(response: String?) {
                val asset = parseAsset(response)
                if (asset != null && asset.id.isNotEmpty()) {
                    assetId = asset.id
                    assetAffirmImg = asset.affirmAssetImg
                    mode = "edit"
                    promptToImage(prompt)
                } else {
                    dismissDialog()
                    isGenerating = false
                    Iu4e28IL11.iiI1("添加失败")
                }
            }

            override fun onFailed(error: String?) {
                dismissDialog()
                isGenerating = false
                if (!error.isNullOrEmpty()) {
                    Iu4e28IL11.iiI1(error)
                }
            }
        })
    }

    /**
     * type is 2 with reference images and 1 without; refImageUrls is sent in both cases, possibly
     * empty.
     */
    private fun promptToImage(prompt: String) {
        val params = HashMap<String, Any>()
        params["scriptId"] = scriptId
        params["prompt"] = prompt
        params["assetType"] = assetType
        params["type"] = if (referenceImages.isNotEmpty()) 2 else 1
        params["refImageUrls"] = referenceImages

        ApiClient2.request(this, "13224", params, object : RequestCallback {
            override fun onSuccess(response: String?) {
                dismissDialog()
                val imageUrl = parseGeneratedUrl(response)
                if (imageUrl.isNotEmpty()) {
                    toImageDetail(imageUrl)
                } else {
                    isGenerating = false
                    Iu4e28IL11.iiI1("生图失败")
                }
            }

            override fun onFailed(error: String?) {
                dismissDialog()
                isGenerating = false
                if (!error.isNullOrEmpty()) {
                    Iu4e28IL11.iiI1(error)
                }
            }
        })
    }

    /**
     * Clears the busy flag first, so it is clear whether or not the detail screen opens; a missing
     * asset id stops before launching.
     */
    private fun toImageDetail(url: String) {
        isGenerating = false
        if (assetId.isEmpty()) {
            Iu4e28IL11.iiI1("资产数据异常")
            return
        }
        startActivityForResult(
            AiComicImageDetailActivity.createIntent(this, url, assetId, assetType),
            REQUEST_IMAGE_DETAIL
        )
    }

    /**
     * Passes the current name, confirmed image and aliases; the result returns under
     * REQUEST_ROLE_ALIAS.
     */
    private fun openAliasPage() {
        if (assetType != TYPE_ROLE) {
            return
        }
        val intent = Intent(this, AiComicRoleAliasActivity::class.java)
        intent.putExtra("extra_role_name", etName.text.toString().trim())
        intent.putExtra("extra_role_image", assetAffirmImg)
        intent.putExtra("extra_role_aliases", normalizeAliasText(assetAlias))
        startActivityForResult(intent, REQUEST_ROLE_ALIAS)
    }

    /**
     * Counts non-blank comma-separated entries. Example: "a, ,b," splits into "a", " ", "b", ""
     * and counts 2, so the link shows (2).
     */
    private fun updateAliasLinkText() {
        val aliases = normalizeAliasText(assetAlias)
        val aliasCount = if (aliases.isBlank()) {
            0
        } else {
            aliases.split(",").count { it.trim().isNotEmpty() }
        }
        tvAliasLink.text = if (aliasCount > 0) "关联别名($aliasCount)" else "关联别名"
    }

    /**
     * Removing the pending callback first restarts the 3-second timer on each tap, so an older
     * post cannot hide the tip early.
     */
    private fun showNameTip() {
        tvNameTip.visibility = View.VISIBLE
        tvNameTip.removeCallbacks(hideNameTipRunnable)
        tvNameTip.postDelayed(hideNameTipRunnable, 3000L)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ROLE_ALIAS) {
            if (resultCode == RESULT_OK) {
                assetAlias = normalizeAliasText(data?.getStringExtra("extra_result_aliases"))
                updateAliasLinkText()
            }
            return
        }
        if (requestCode == REQUEST_IMAGE_DETAIL) {
            if (resultCode == RESULT_OK) {
                val imageUrl = data?.getStringExtra("extra_result_image_url").orEmpty()
                if (imageUrl.isNotEmpty()) {
                    // Only a non-empty URL from the detail screen triggers the save, which ends by
                    // finishing this activity.
                    applyGeneratedImageAndSave(imageUrl)
                }
            }
            return
        }
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_PICK_REF_IMAGE -> {
                // A picked reference is copied to cache, uploaded, then appended to
                // referenceImages; the fragment and the points estimate refresh afterwards.
                val uri = data?.data ?: return
                val path = getPathFromUri(uri) ?: return
                uploadToOSS(path) { url ->
                    referenceImages.add(url)
                    generateFragment?.notifyReferenceImagesChanged()
                    refreshPoints()
                }
            }
            // Local uploads go through the crop screen before any upload.
            REQUEST_PICK_LOCAL_UPLOAD -> {
                val uri = data?.data ?: return
                val path = getPathFromUri(uri)
                if (path.isNullOrBlank()) {
                    Iu4e28IL11.iiI1("读取图片失败")
                    return
                }
                openCropPage(path)
            }
            REQUEST_CROP_LOCAL_UPLOAD -> {
                // The crop result is read as a file URI path; its upload sets localUploadUrl,
                // which saveSelectedPage uses on the upload page.
                val cropUri = data?.getParcelableExtra<Uri>("extra_result_uri")
                val croppedPath = cropUri?.path
                if (croppedPath.isNullOrBlank()) {
                    Iu4e28IL11.iiI1("裁剪结果无效")
                    return
                }
                uploadToOSS(croppedPath) { url ->
                    localUploadUrl = url
                    uploadFragment?.setImage(url)
                }
            }
        }
    }

    /**
     * The crop writes into a file that CommonConfig prepares for the source path.
     */
    private fun openCropPage(localPath: String) {
        val cropFile = CommonConfig.createCropFile(localPath)
        val sourceUri = Uri.fromFile(File(localPath))
        val outputUri = Uri.fromFile(cropFile)
        val intent = AiComicPicCropActivity.createIntent(this, sourceUri, outputUri)
        startActivityForResult(intent, REQUEST_CROP_LOCAL_UPLOAD)
    }

    // Copies the picked content into a cache file and returns its path.
    private fun getPathFromUri(uri: Uri): String? {
        // A null stream or any exception yields null, and callers then stop or report the read
        // failure; the timestamp gives each copy its own cache file.
        return try {
            val input = contentResolver.openInputStream(uri) ?: return null
            val file = File(cacheDir, "temp_${System.currentTimeMillis()}.jpg")
            input.use {
                FileOutputStream(file).use { output ->
                    input.copyTo(output)
                }
            }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Validates the name and, in add mode, scriptId, then turns the shown page into one selection:
     * library and assets pages need a chosen item, the upload page wraps localUploadUrl, and any
     * other page yields null and stops at the image check. Add mode creates the asset with the
     * image; edit mode uploads the image first and modifies the asset after.
     */
    private fun saveSelectedPage() {
        val name = etName.text.toString().trim()
        if (name.isEmpty()) {
            Iu4e28IL11.iiI1("请输入${assetLabel}名称")
            return
        }
        if (mode == "add" && scriptId.isBlank()) {
            Iu4e28IL11.iiI1("剧本ID无效")
            return
        }

        val selection = when (activePage) {
            PAGE_LIBRARY -> {
                val selected = selectedLibraryItem
                if (selected == null) {
                    Iu4e28IL11.iiI1("请选择$libraryTabTitle")
                    return
                }
                selected
            }
            PAGE_ASSETS -> {
                val selected = selectedAssetItem
                if (selected == null) {
                    if (assetPageCanGoBack) {
                        Iu4e28IL11.iiI1("请选择我的资产")
                    } else {
                        Iu4e28IL11.iiI1("请选择资产库")
                    }
                    return
                }
                selected
            }
            // The upload page has no selected item, so one is built from the uploaded URL; an
            // empty URL fails the image check below.
            PAGE_UPLOAD -> AiComicConfigImageItem("local_upload", name, localUploadUrl)
            else -> null
        }

        val imageUrl = selection?.imageUrl.orEmpty()
        if (imageUrl.isBlank()) {
            Iu4e28IL11.iiI1("请先选择或上传${assetLabel}图")
            return
        }

        // The selection's own prompt wins when non-blank, else latestPrompt; in add mode a blank
        // result is passed as null so addScriptAsset omits the field.
        val promptToSave = selection?.prompt?.takeIf { it.isNotBlank() } ?: latestPrompt
        if (mode == "add") {
            addScriptAsset(name, if (promptToSave.isNotBlank()) promptToSave else null, imageUrl)
        } else {
            if (assetId.isBlank()) {
                Iu4e28IL11.iiI1("资产ID无效")
                return
            }
            // modifyScriptAsset runs only after the image request succeeds, so the saved asset
            // carries the new image and status 3.
            uploadAssetImg(assetId, imageUrl) {
                modifyScriptAsset(name, promptToSave)
            }
        }
    }

    /**
     * Resizes the image through Utils, uploads it with "AIDraw", a random UUID name and the
     * resized file's extension, and calls onComplete only when a non-empty URL comes back.
     */
    private fun uploadToOSS(localPath: String, onComplete: (String) -> Unit) {
        showDialog("正在上传图片...")
        val resizedPath = Utils.maximumResolutionOfOneSideOfAnImage(localPath)
        val extension = File(resizedPath).extension
        OssUploader.getInstance().uploadFile(
            resizedPath,
            "AIDraw",
            UUID.randomUUID().toString(),
            extension,
            null,
            object : OssUploadCallback {
                override fun onResult(success: Boolean, key: String?, url: String?) {
                    // Switched to the UI thread because the dialog and the callers touch views.
                    runOnUiThread {
                        dismissDialog()
                        if (!url.isNullOrEmpty()) {
                            onComplete(url)
                        } else {
                            Iu4e28IL11.iiI1("图片上传失败")
                        }
                    }
                }

                override fun onProgress(progress: Float) {
                }
            }
        )
    }

    /**
     * On success it updates assetAffirmImg and assetStatus before calling onDone; on failure
     * onDone is not called.
     */
    private fun uploadAssetImg(targetAssetId: String, imgUrl: String, onDone: () -> Unit) {
        showDialog("正在上传图片...")
        val params = HashMap<String, Any>()
        params["assetId"] = targetAssetId
        params["imgUrl"] = imgUrl

        ApiClient2.request(this, "13204", params, object : RequestCallback {
            override fun onSuccess(response: String?) {
                dismissDialog()
                assetAffirmImg = imgUrl
                assetStatus = 3
                onDone()
            }

            override fun onFailed(error: String?) {
                dismissDialog()
                if (!error.isNullOrEmpty()) {
                    Iu4e28IL11.iiI1(error)
                }
            }
        })
    }

    /**
     * Prompt and image are optional and omitted when blank, and the alias goes only for TYPE_ROLE.
     * A parsed asset returns as the "asset" extra, and finishing is delayed 800 ms after the
     * success message.
     */
    private fun addScriptAsset(name: String, prompt: String?, affirmImg: String?) {
        if (scriptId.isBlank()) {
            Iu4e28IL11.iiI1("剧本ID无效")
            return
        }
        showDialog("正在添加...")

        val params = HashMap<String, Any>()
        params["scriptId"] = scriptId
        params["assetType"] = assetType
        params["assetName"] = name
        if (assetType == TYPE_ROLE) {
            params["assetAlias"] = normalizeAliasText(assetAlias)
        }
        if (!prompt.isNullOrBlank()) {
            params["assetPrompt"] = prompt
        }
        if (!affirmImg.isNullOrBlank()) {
            params["affirmAssetImg"] = affirmImg
        }

        ApiClient2.request(this, "13205", params, object : RequestCallback {
            override fun onSuccess(response: String?) {
                dismissDialog()
                Iu4e28IL11.iiI1("新增成功")
                val asset = parseAsset(response)
                if (asset != null) {
                    setResult(RESULT_OK, Intent().apply {
                        putExtra("asset", asset)
                    })
                } else {
                    setResult(RESULT_OK)
                }
                Handler(Looper.getMainLooper()).postDelayed({ finish() }, 800L)
            }

            override fun onFailed(error: String?) {
                dismissDialog()
                if (!error.isNullOrEmpty()) {
                    Iu4e28IL11.iiI1(error)
                }
            }
        })
    }

    /**
     * Whether or not the response parses, the asset's fields are overwritten with the values held
     * here, so the caller gets the local name, alias, prompt, image and status; the alias is blank
     * for non-role assets.
     */
    private fun modifyScriptAsset(name: String, prompt: String) {
        showDialog("正在保存...")
        val aliases = normalizeAliasText(assetAlias)

        val params = HashMap<String, Any>()
        params["assetId"] = assetId
        params["assetName"] = name
        if (assetType == TYPE_ROLE) {
            params["assetAlias"] = aliases
        }
        params["assetPrompt"] = prompt
        ApiClient2.request(this, "13202", params, object : RequestCallback {
            override fun onSuccess(response: String?) {
                dismissDialog()
                Iu4e28IL11.iiI1("保存成功")
                val asset = parseAsset(response) ?: ComicAsset(
                    assetId,
                    name,
                    if (assetType == TYPE_ROLE) aliases else "",
                    prompt,
                    assetAffirmImg,
                    assetType,
                    assetStatus
                )
                asset.assetName = name
                asset.assetAlias = if (asset.assetType == TYPE_ROLE) aliases else ""
                asset.assetPrompt = prompt
                asset.affirmAssetImg = assetAffirmImg
                asset.assetType = assetType
                asset.status = assetStatus
                setResult(RESULT_OK, Intent().apply {
                    putExtra("asset", asset)
                })
                finish()
            }

            override fun onFailed(error: String?) {
                dismissDialog()
                if (!error.isNullOrEmpty()) {
                    Iu4e28IL11.iiI1(error)
                }
            }
        })
    }

    // Saves the asset with the image applied on the detail page.
    private fun applyGeneratedImageAndSave(appliedUrl: String) {
        // Runs after the detail screen returns an image; name and prompt must still be non-empty.
        // The applied URL and status 3 are set before the request and written into the returned
        // asset whatever the response holds.
        if (assetId.isBlank()) {
            Iu4e28IL11.iiI1("资产ID无效")
            return
        }
        val name = etName.text.toString().trim()
        val prompt = latestPrompt.trim()
        if (name.isEmpty()) {
            Iu4e28IL11.iiI1("请输入${assetLabel}名称")
            return
        }
        if (prompt.isEmpty()) {
            Iu4e28IL11.iiI1("请输入提示词")
            return
        }
        assetAffirmImg = appliedUrl
        assetStatus = 3
        showDialog("应用中...")
        val aliases = normalizeAliasText(assetAlias)

        val params = HashMap<String, Any>()
        params["assetId"] = assetId
        params["assetName"] = name
        if (assetType == TYPE_ROLE) {
            params["assetAlias"] = aliases
        }
        params["assetPrompt"] = prompt
        ApiClient2.request(this, "13202", params, object : RequestCallback {
            override fun onSuccess(response: String?) {
                dismissDialog()
                Iu4e28IL11.iiI1("应用成功")
                val asset = parseAsset(response) ?: ComicAsset(
                    assetId,
                    name,
                    if (assetType == TYPE_ROLE) aliases else "",
                    prompt,
                    appliedUrl,
                    assetType,
                    3
                )
                asset.assetName = name
                asset.assetAlias = if (asset.assetType == TYPE_ROLE) aliases else ""
                asset.assetPrompt = prompt
                asset.affirmAssetImg = appliedUrl
                asset.assetType = assetType
                asset.status = 3
                setResult(RESULT_OK, Intent().apply {
                    putExtra("asset", asset)
                })
                finish()
            }

            override fun onFailed(error: String?) {
                dismissDialog()
                if (!error.isNullOrEmpty()) {
                    Iu4e28IL11.iiI1(error)
                }
            }
        })
    }

    /**
     * The estimate asks for one image without references or one reference image with them, never
     * both. totalPoints is read from "data" when it is an object, else from the root; an
     * unparseable response gives 0, and with no onFailed a failed request reports 0.
     */
    private fun calculatePoints(onResult: (Int) -> Unit, onFailed: (() -> Unit)? = null) {
        val params = HashMap<String, Any>()
        params["wordCount"] = 0
        params["imageCount"] = if (referenceImages.isEmpty()) 1 else 0
        params["videoCount"] = 0
        params["refImageCount"] = if (referenceImages.isNotEmpty()) 1 else 0

        ApiClient2.request(this, "13221", params, object : RequestCallback {
            override fun onSuccess(response: String?) {
                val points = try {
                    val json = JSONObject(response ?: "{}")
                    val dataObj = if (json.has("data")) json.optJSONObject("data") else null
                    (dataObj ?: json).optInt("totalPoints", 0)
                } catch (e: Exception) {
                    0
                }
                runOnUiThread { onResult(points) }
            }

            override fun onFailed(error: String?) {
                runOnUiThread { onFailed?.invoke() ?: onResult(0) }
            }
        })
    }

    /**
     * Looks in "data" when it is an object, else in the root, and takes the first non-blank of
     * affirmAssetImg, picUrl, then a string "data". Example: {"data":"u"} has no data object, so
     * the root's "data" gives "u". Malformed JSON gives "".
     */
    private fun parseGeneratedUrl(response: String?): String {
        return try {
            val jsonObject = JSONObject(response ?: "")
            val dataObject = if (jsonObject.has("data")) jsonObject.optJSONObject("data") else null
            val target = dataObject ?: jsonObject
            target.optSafeString("affirmAssetImg").ifBlank {
                target.optSafeString("picUrl").ifBlank {
                    target.optSafeString("data")
                }
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Same data-or-root lookup; a missing assetType falls back to this screen's type and a missing
     * status to 1. Malformed JSON gives null, but an empty object still yields an asset with an
     * empty id, which addAssetToImage rejects.
     */
    private fun parseAsset(response: String?): ComicAsset? {
        return try {
            val jsonObject = JSONObject(response ?: "")
            val dataObject = if (jsonObject.has("data")) jsonObject.optJSONObject("data") else null
            val target = dataObject ?: jsonObject
            ComicAsset(
                target.optSafeString("id"),
                target.optSafeString("assetName"),
                normalizeAliasText(target.optString("assetAlias")),
                target.optSafeString("assetPrompt"),
                target.optSafeString("affirmAssetImg"),
                target.optInt("assetType", assetType),
                target.optInt("status", 1)
            )
        } catch (e: Exception) {
            null
        }
    }

    // Treats a literal "null" value as missing.
    private fun JSONObject.optSafeString(key: String, fallback: String = ""): String {
        // Example: " NULL " returns the fallback; any other value is returned untrimmed.
        val value = optString(key, fallback)
        return if (value.trim().equals("null", ignoreCase = true)) fallback else value
    }

    private fun normalizeAliasText(value: String?): String {
        return normalizeText(value)
    }

    /**
     * Trims, and maps null or the text "null" in any case to an empty string.
     */
    private fun normalizeText(value: String?): String {
        val normalized = value?.trim().orEmpty()
        return if (normalized.equals("null", ignoreCase = true)) "" else normalized
    }

    /**
     * Cancels the pending tip hide and releases the prompt generator; both checks let this run
     * even if initView did not complete.
     */
    override fun onDestroy() {
        if (::tvNameTip.isInitialized) {
            tvNameTip.removeCallbacks(hideNameTipRunnable)
        }
        if (::promptGenerator.isInitialized) {
            promptGenerator.release()
        }
        super.onDestroy()
    }
}

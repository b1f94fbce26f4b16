/*
 * Lets the user add or edit one comic asset (name, alias, prompt and image) and posts the changes
 * to the server through ApiClient2 request codes. initView reads the asset, type, mode and script
 * id from the launching intent, fills the form, then wires the listeners, which also starts the
 * first cost query. The generate tab asks for a cost quote, shows a confirm dialog and then
 * requests a generated image; the custom tab uploads a picked image and attaches it. Add and
 * update, and the custom image attach in edit mode, end with RESULT_OK and finish. The
 * activity-level state is referenceImages, customImageUrl, activeTab, asset and mode.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gravity.android.aop.GravityEngineAutoTrackHelper

import com.bumptech.glide.Glide
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aidraw.UserManager
import com.ixvavik.aiczmj.aiui.aicomic.helper.DialogHelper
import com.ixvavik.aiczmj.aiui.activity.BaseActivity
import com.ixvavik.aiczmj.aiui.aicomic.adapter.RefImageAdapter
import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.callback.RequestCallback
import com.ixvavik.aiczmj.network.bean.ComicAsset
import com.ixvavik.aiczmj.upload.OssUploader
import com.ixvavik.aiczmj.upload.UploadCallback
import com.ixvavik.aiczmj.utils.Utils
import com.hjq.toast.Iu4e28IL11

import ilL1lLlu4e28.lu4e28u4e28u4e28lli.u4e28L

import java.io.File
import java.io.FileOutputStream
import java.util.UUID

import org.json.JSONObject

/**
 * Screen state lives in plain fields that the click handlers, the network callbacks and
 * onActivityResult all read and write, so the order of user actions decides what each request
 * sends.
 */
class AiComicEditAssetActivity : BaseActivity() {

    private lateinit var etName: EditText
    private lateinit var etAlias: EditText
    private lateinit var etPrompt: EditText
    private lateinit var tvPromptCount: TextView
    private lateinit var llAlias: LinearLayout

    private lateinit var tvTabGenerate: TextView
    private lateinit var tvTabCustom: TextView
    private lateinit var llGeneratePanel: LinearLayout
    private lateinit var llCustomPanel: LinearLayout

    private lateinit var rvRefImages: RecyclerView
    private lateinit var flUpload: FrameLayout
    private lateinit var ivCustomImage: ImageView
    private lateinit var llUploadPlaceholder: LinearLayout

    private var refImageAdapter: RefImageAdapter? = null
    /**
     * Holds the URLs returned by uploadToOSS for reference images, not local paths, and the same
     * list is handed to RefImageAdapter; a non-empty list switches both the cost query and
     * generation to the fusion path.
     */
    private val referenceImages = ArrayList<String>()
    /**
     * Stays empty until a custom image upload returns a URL; once set, it makes the shared button
     * call uploadCustomImage, and addNewAsset sends it as affirmAssetImg.
     */
    private var customImageUrl = ""
    /**
     * Takes only the values "generate" or "custom", set by switchTab; it starts as "generate"
     * without switchTab being called, so the initial view state must come from the layout.
     */
    private var activeTab = "generate"

    private var asset: ComicAsset? = null
    /**
     * Zero-based type from the intent (0, 1 or 2 have names; any other value gets a generic
     * title), while the add request sends it plus one.
     */
    private var assetType = 0
    /**
     * Only the exact value "add" selects creation; any other mode string is treated as editing an
     * existing asset.
     */
    private var mode = "edit"
    /**
     * Used only by addNewAsset; updates identify the asset by its id instead.
     */
    private var scriptId = ""

    private lateinit var ivCurrentImage: ImageView
    private lateinit var tvCurrentImageLabel: TextView

    override fun getLayoutId(): Int = R.layout.activity_ai_comic_edit_asset

    override fun initView() {
        initStatusBarFor(findViewById(R.id.rl_title))
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        etName = findViewById(R.id.et_name)
        etAlias = findViewById(R.id.et_alias)
        etPrompt = findViewById(R.id.et_prompt)
        tvPromptCount = findViewById(R.id.tv_prompt_count)
        llAlias = findViewById(R.id.ll_alias)
        tvTabGenerate = findViewById(R.id.tv_tab_generate)
        tvTabCustom = findViewById(R.id.tv_tab_custom)
        llGeneratePanel = findViewById(R.id.ll_generate_panel)
        llCustomPanel = findViewById(R.id.ll_custom_panel)
        rvRefImages = findViewById(R.id.rv_ref_images)
        flUpload = findViewById(R.id.fl_upload)
        ivCustomImage = findViewById(R.id.iv_custom_image)
        llUploadPlaceholder = findViewById(R.id.ll_upload_placeholder)
        ivCurrentImage = findViewById(R.id.iv_current_image)
        tvCurrentImageLabel = findViewById(R.id.tv_current_image_label)

        // A missing "asset" extra leaves asset null, which is the normal case when adding; the
        // other extras fall back to type 0, mode "edit" and an empty script id.
        asset = intent.getParcelableExtra("asset")
        assetType = intent.getIntExtra("type", 0)
        mode = intent.getStringExtra("mode") ?: "edit"
        scriptId = intent.getStringExtra("scriptId") ?: ""

        // The title is the action word followed by the type word, so type 1 in add mode shows
        // "添加场景", and type 5 in edit mode shows "编辑资产".
        val typeName = when (assetType) { 0 -> "角色"; 1 -> "场景"; 2 -> "道具"; else -> "资产" }
        val actionName = if (mode == "add") "添加" else "编辑"
        findViewById<TextView>(R.id.tv_title).text = actionName + typeName

        // The alias field is shown only for type 0, yet its text is still sent by add and update
        // for every type, which for other types is whatever was prefilled.
        llAlias.visibility = if (assetType == 0) View.VISIBLE else View.GONE

        asset?.let { a ->
            etName.setText(if (a.assetName != "null") a.assetName ?: "" else "")
            etAlias.setText(if (a.assetAlias != "null") a.assetAlias ?: "" else "")
            etPrompt.setText(if (a.assetPrompt != "null") a.assetPrompt ?: "" else "")
            // The initial count uses the prompt as shown, after the "null" filtering.
            tvPromptCount.text = "${etPrompt.text.length}/2000"

            // The current image row appears only when the asset already has a confirmed image URL;
            // otherwise, and when there is no asset, it stays hidden until a generation succeeds.
            if (a.affirmAssetImg.isNotEmpty()) {
                tvCurrentImageLabel.visibility = View.VISIBLE
                ivCurrentImage.visibility = View.VISIBLE
                Glide.with(this).load(a.affirmAssetImg).into(ivCurrentImage)
            } else {
                tvCurrentImageLabel.visibility = View.GONE
                ivCurrentImage.visibility = View.GONE
            }
        } ?: run {
            tvCurrentImageLabel.visibility = View.GONE
            ivCurrentImage.visibility = View.GONE
        }

        // The first callback opens the reference image picker and the second removes the image at
        // a position.
        refImageAdapter = RefImageAdapter(
            referenceImages,
            { pickRefImage() },
            { pos ->
                if (pos in 0 until referenceImages.size) {
                    referenceImages.removeAt(pos)
                    refImageAdapter?.notifyDataSetChanged()
                }
            }
        )
        rvRefImages.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvRefImages.adapter = refImageAdapter

        Glide.with(this)
            .load("https://cdn.example/res/shared/6jo8egw5tgscjst.png")
            .into(findViewById<ImageView>(R.id.iv_upload_icon))

        // Listeners are attached last because initListeners ends with a cost query that reads
        // activeTab and referenceImages, which must already be in their initial state.
        initListeners()
    }

    private fun initListeners() {
        etPrompt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The counter tracks every edit, including the setText during prefill; for
                // example, 35 characters show "35/2000", and nothing here stops input beyond 2000.
                tvPromptCount.text = "${s?.length ?: 0}/2000"
            }
        })

        tvTabGenerate.setOnClickListener { switchTab("generate"); GravityEngineAutoTrackHelper.trackViewOnClick(it) }
        tvTabCustom.setOnClickListener { switchTab("custom"); GravityEngineAutoTrackHelper.trackViewOnClick(it) }
        flUpload.setOnClickListener { pickCustomImage(); GravityEngineAutoTrackHelper.trackViewOnClick(it) }

        findViewById<View>(R.id.btn_save).setOnClickListener {
            saveAsset()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<View>(R.id.btn_generate_image).setOnClickListener {
            // This button has two roles. On the generate tab it starts generation, and on the
            // custom tab it saves, because switchTab hides the separate save button there. An
            // uploaded custom image is attached through uploadCustomImage.
            if (activeTab == "generate") {
                generateImage()
            } else if (customImageUrl.isNotEmpty()) {
                uploadCustomImage()
            } else {
                saveAsset()
            }
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        // Runs once on open because activeTab starts as "generate", so the button shows a quote
        // before any tab tap.
        refreshPointsDisplay()
    }

    /**
     * Queries the server only while the generate tab is active; the reply arrives later and writes
     * the label even if the user has since switched tabs.
     */
    private fun refreshPointsDisplay() {
        if (activeTab == "generate") {
            val hasRefImages = referenceImages.isNotEmpty()
            // The quote depends only on whether any reference image exists: with no images it asks
            // for imageCount 1 and refImageCount 0, and with two images it asks for imageCount 0
            // and refImageCount 1, the same values generateImage uses.
            calculatePoints(imageCount = if (hasRefImages) 0 else 1, refImageCount = if (hasRefImages) 1 else 0) { pts ->
                val tvPoints = findViewById<TextView>(R.id.tv_btn_generate_points)
                // A failed or missing quote comes back as 0, so the label falls back to the text
                // without a number.
                if (pts > 0) {
                    tvPoints.text = "预计消耗${pts}积分"
                } else {
                    tvPoints.text = "预计消耗积分"
                }
            }
        }
    }

    /**
     * Applies the selected style to one tab and the plain style to the other, shows the matching
     * panel and reconfigures the shared bottom button.
     */
    private fun switchTab(tab: String) {
        activeTab = tab
        val isGenerate = tab == "generate"

        tvTabGenerate.setBackgroundResource(if (isGenerate) R.drawable.rect_stroke_276eff_r9 else R.drawable.rect_f6f6f6_r9)
        tvTabGenerate.setTextColor(Color.parseColor(if (isGenerate) "#276EFF" else "#888888"))
        tvTabCustom.setBackgroundResource(if (isGenerate) R.drawable.rect_f6f6f6_r9 else R.drawable.rect_stroke_276eff_r9)
        tvTabCustom.setTextColor(Color.parseColor(if (isGenerate) "#888888" else "#276EFF"))

        llGeneratePanel.visibility = if (isGenerate) View.VISIBLE else View.GONE
        llCustomPanel.visibility = if (isGenerate) View.GONE else View.VISIBLE

        val tvBtnTitle = findViewById<TextView>(R.id.tv_btn_generate_title)
        val tvBtnPoints = findViewById<TextView>(R.id.tv_btn_generate_points)
        val btnSave = findViewById<View>(R.id.btn_save)
        val btnGenerate = findViewById<View>(R.id.btn_generate_image)

        if (isGenerate) {
            btnSave.visibility = View.VISIBLE
            btnGenerate.visibility = View.VISIBLE
            tvBtnTitle.text = "开始生图"
            tvBtnPoints.visibility = View.VISIBLE
            // Reference images may have changed while the custom tab was showing, so the quote is
            // requested again on return.
            refreshPointsDisplay()
        } else {
            btnSave.visibility = View.GONE
            btnGenerate.visibility = View.VISIBLE
            tvBtnTitle.text = "保存"
            tvBtnPoints.visibility = View.GONE
        }
    }

    /**
     * Both pickers send the same content request and differ only in the request code, which
     * onActivityResult uses to decide where the uploaded URL goes.
     */
    private fun pickRefImage() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_PICK_REF_IMAGE)
    }

    private fun pickCustomImage() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_PICK_CUSTOM_IMAGE)
    }

    /**
     * Resizes the local file first, then uploads the result under a folder derived from that file
     * and a fresh random name. The callback is moved to the UI thread, the progress dialog is
     * dismissed on every outcome, and onComplete runs only when a non-empty URL comes back;
     * otherwise the failure text is shown and the caller's state is left unchanged.
     */
    private fun uploadToOSS(localPath: String, onComplete: (String) -> Unit) {
        showDialog("正在上传图片...")
        val compressedPath = Utils.maximumResolutionOfOneSideOfAnImage(localPath)
        val file = File(compressedPath)
        val ossFolder = u4e28L.lII(file)
        OssUploader.getInstance().uploadFile(compressedPath, "AIDraw", java.util.UUID.randomUUID().toString(), ossFolder, null, object : UploadCallback {
            override fun onUploadResult(success: Boolean, msg: String?, url: String?) {
                runOnUiThread {
                    dismissDialog()
                    if (!url.isNullOrEmpty()) {
                        onComplete(url)
                    } else {
                        Iu4e28IL11.iiI1("图片上传失败")
                    }
                }
            }
            override fun onUploadProgress(progress: Float) {}
        })
    }

    /**
     * Checks run in order: a non-empty trimmed name, then login (which opens the login screen and
     * stops), then routing by mode.
     */
    private fun saveAsset() {
        val name = etName.text.toString().trim()
        if (name.isEmpty()) {
            Iu4e28IL11.iiI1("请输入名称")
            return
        }

        if (!UserManager.getInstance().isLogin) {
            Utils.goLogin(this)
            return
        }

        if (mode == "add") {
            addNewAsset(name)
        } else {
            updateExistingAsset(name)
        }
    }

    /**
     * Creates the asset under scriptId and sends the alias, prompt and, if one was uploaded, the
     * custom image URL in the same request. The success text is shown before the reply is parsed,
     * so a reply that cannot be parsed still finishes with RESULT_OK, only without the "asset"
     * extra.
     */
    private fun addNewAsset(name: String) {
        showDialog("正在添加...")
        val params = HashMap<String, Any>()
        params["scriptId"] = scriptId
        params["assetType"] = assetType + 1
        params["assetName"] = name
        params["assetAlias"] = etAlias.text.toString().trim()
        params["assetPrompt"] = etPrompt.text.toString().trim()
        params["affirmAssetImg"] = customImageUrl

        ApiClient2.post(this, "13205", params, object : RequestCallback {
            override fun onSuccess(data: String?) {
                dismissDialog()
                Iu4e28IL11.iiI1("添加成功")
                val resultStr = data ?: ""
                var newAsset: ComicAsset? = null
                try {
                    // A reply shaped as {"data":{...}} is read from the inner object; a flat
                    // object, or a non-object "data", is read from the top level.
                    var obj = JSONObject(resultStr)
                    if (obj.has("data")) {
                        val dataObj = obj.optJSONObject("data")
                        if (dataObj != null) obj = dataObj
                    }
                    newAsset = ComicAsset(
                        obj.optString("id", ""),
                        obj.optString("assetName"),
                        obj.optString("assetAlias"),
                        obj.optString("assetPrompt"),
                        obj.optString("affirmAssetImg", ""),
                        obj.optInt("assetType", assetType + 1),
                        obj.optInt("status", 1)
                    )
                } catch (_: Exception) {}
                val resultIntent = Intent()
                if (newAsset != null) resultIntent.putExtra("asset", newAsset)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }

            override fun onFailed(message: String?) {
                dismissDialog()
                if (!message.isNullOrEmpty()) Iu4e28IL11.iiI1(message)
            }
        })
    }

    /**
     * Sends only the id, name, alias and prompt; the image is not part of this request and is
     * changed through the generate or custom paths.
     */
    private fun updateExistingAsset(name: String) {
        showDialog("正在保存...")
        val params = HashMap<String, Any>()
        params["assetId"] = asset?.id ?: ""
        params["assetName"] = name
        params["assetAlias"] = etAlias.text.toString().trim()
        params["assetPrompt"] = etPrompt.text.toString().trim()

        ApiClient2.post(this, "13202", params, object : RequestCallback {
            override fun onSuccess(resultStr: String?) {
                dismissDialog()
                Iu4e28IL11.iiI1("保存成功")
                var updatedAsset: ComicAsset? = null
                try {
                    var obj = JSONObject(resultStr ?: "")
                    if (obj.has("data")) {
                        val dataObj = obj.optJSONObject("data")
                        if (dataObj != null) obj = dataObj
                    }
                    // Each field missing from the reply falls back to the screen values or the
                    // original asset; for example, an empty reply object yields the typed name and
                    // the asset's old image URL.
                    updatedAsset = ComicAsset(
                        obj.optString("id", asset?.id ?: ""),
                        obj.optString("assetName", etName.text.toString().trim()),
                        obj.optString("assetAlias", etAlias.text.toString().trim()),
                        obj.optString("assetPrompt", etPrompt.text.toString().trim()),
                        obj.optString("affirmAssetImg", asset?.affirmAssetImg ?: ""),
                        obj.optInt("assetType", asset?.assetType ?: (assetType + 1)),
                        obj.optInt("status", asset?.status ?: 1)
                    )
                } catch (_: Exception) {}
                val resultIntent = Intent()
                if (updatedAsset != null) resultIntent.putExtra("asset", updatedAsset)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }

            override fun onFailed(message: String?) {
                dismissDialog()
                if (!message.isNullOrEmpty()) Iu4e28IL11.iiI1(message)
            }
        })
    }

    /**
     * Validates the prompt and login, and in edit mode requires an asset id; it then fetches the
     * quote, asks for confirmation and only then starts the chosen generation request.
     */
    private fun generateImage() {
        val prompt = etPrompt.text.toString().trim()
        if (prompt.isEmpty()) {
            Iu4e28IL11.iiI1("请输入提示词")
            return
        }

        if (!UserManager.getInstance().isLogin) {
            Utils.goLogin(this)
            return
        }

        val assetId = asset?.id ?: ""
        // In add mode an empty id passes this check, and the empty id is then sent to the
        // generation request.
        if (assetId.isEmpty() && mode == "edit") {
            Iu4e28IL11.iiI1("资产数据异常")
            return
        }

        val hasRefImages = referenceImages.isNotEmpty()
        calculatePoints(imageCount = if (hasRefImages) 0 else 1, refImageCount = if (hasRefImages) 1 else 0) { totalPoints ->
            if (totalPoints <= 0) {
                Iu4e28IL11.iiI1("预计消耗查询失败请联系客服")
                return@calculatePoints
            }
            DialogHelper.showConfirmDialog(this, "提示", "是否开始生图？预计消耗${totalPoints}积分", "确认开始", "暂不开始") {
                // hasRefImages was read before the asynchronous quote, so the path taken matches
                // the cost shown in the dialog even if the list changes meanwhile.
                if (hasRefImages) {
                    drawMultiImageFusion(assetId, prompt)
                } else {
                    drawAssetImg(assetId)
                }
            }
        }
    }

    /**
     * Word and video counts are always sent as 0. onResult always runs on the UI thread, and any
     * failure, unparsable reply or missing field is reported as 0 rather than as an error.
     */
    private fun calculatePoints(
        imageCount: Int = 0,
        refImageCount: Int = 0,
        onResult: (Int) -> Unit
    ) {
        val params = HashMap<String, Any>()
        params["wordCount"] = 0
        params["imageCount"] = imageCount
        params["videoCount"] = 0
        params["refImageCount"] = refImageCount

        ApiClient2.post(this, "13221", params, object : RequestCallback {
            override fun onSuccess(data: String?) {
                var pts = 0
                try {
                    var obj = JSONObject(data ?: "{}")
                    if (obj.has("data")) obj = obj.optJSONObject("data") ?: JSONObject()
                    pts = obj.optInt("totalPoints", 0)
                } catch (e: Exception) { e.printStackTrace() }
                runOnUiThread { onResult(pts) }
            }
            override fun onFailed(message: String?) {
                runOnUiThread { onResult(0) }
            }
        })
    }

    /**
     * Sends only the asset id. On success it shows the new image and stores its URL in the
     * in-memory asset, but sets no activity result and does not finish, so the user stays on the
     * screen.
     */
    private fun drawAssetImg(assetId: String) {
        showDialog("正在生成图片...")
        val params = HashMap<String, Any>()
        params["assetId"] = assetId
        ApiClient2.post(this, "13203", params, object : RequestCallback {
            override fun onSuccess(data: String?) {
                dismissDialog()
                var generatedUrl = ""
                try {
                    var obj = JSONObject(data ?: "")
                    if (obj.has("data")) {
                        val dataObj = obj.optJSONObject("data")
                        if (dataObj != null) obj = dataObj
                    }
                    generatedUrl = obj.optString("affirmAssetImg", "")
                } catch (_: Exception) {}

                if (generatedUrl.isNotEmpty()) {
                    tvCurrentImageLabel.visibility = View.VISIBLE
                    ivCurrentImage.visibility = View.VISIBLE
                    Glide.with(this@AiComicEditAssetActivity).load(generatedUrl).into(ivCurrentImage)
                    // The change is kept only on the in-memory asset, which is null when adding,
                    // so in that case only the preview changes.
                    asset?.affirmAssetImg = generatedUrl
                    Iu4e28IL11.iiI1("图片生成成功")
                } else {
                    Iu4e28IL11.iiI1("图片生成失败")
                }
            }

            override fun onFailed(message: String?) {
                dismissDialog()
                if (!message.isNullOrEmpty()) Iu4e28IL11.iiI1(message)
            }
        })
    }

    /**
     * Unlike drawAssetImg, this request carries the current prompt text and every reference URL,
     * and the reply is handled the same way.
     */
    private fun drawMultiImageFusion(assetId: String, prompt: String) {
        showDialog("正在生成图片...")
        val params = HashMap<String, Any>()
        params["assetId"] = assetId
        params["prompt"] = prompt
        params["refImageUrls"] = referenceImages
        ApiClient2.post(this, "13222", params, object : RequestCallback {
            override fun onSuccess(data: String?) {
                dismissDialog()
                var generatedUrl = ""
                try {
                    var obj = JSONObject(data ?: "")
                    if (obj.has("data")) {
                        val dataObj = obj.optJSONObject("data")
                        if (dataObj != null) obj = dataObj
                    }
                    generatedUrl = obj.optString("affirmAssetImg", "")
                } catch (_: Exception) {}

                if (generatedUrl.isNotEmpty()) {
                    tvCurrentImageLabel.visibility = View.VISIBLE
                    ivCurrentImage.visibility = View.VISIBLE
                    Glide.with(this@AiComicEditAssetActivity).load(generatedUrl).into(ivCurrentImage)
                    asset?.affirmAssetImg = generatedUrl
                    Iu4e28IL11.iiI1("图片生成成功")
                } else {
                    Iu4e28IL11.iiI1("图片生成失败")
                }
            }

            override fun onFailed(message: String?) {
                dismissDialog()
                if (!message.isNullOrEmpty()) Iu4e28IL11.iiI1(message)
            }
        })
    }

    /**
     * Requires a chosen image and login. In add mode it creates the asset through addNewAsset,
     * which already carries customImageUrl, after its own name check; in edit mode it attaches the
     * URL to the existing id and finishes with RESULT_OK but without an "asset" extra.
     */
    private fun uploadCustomImage() {
        if (customImageUrl.isEmpty()) {
            Iu4e28IL11.iiI1("请先选择图片")
            return
        }

        if (!UserManager.getInstance().isLogin) {
            Utils.goLogin(this)
            return
        }

        val assetId = asset?.id ?: ""
        // The id is required only outside add mode, which matches the add branch below not needing
        // one.
        if (assetId.isEmpty() && mode != "add") {
            Iu4e28IL11.iiI1("资产数据异常")
            return
        }

        if (mode == "add") {
            val name = etName.text.toString().trim()
            if (name.isEmpty()) {
                Iu4e28IL11.iiI1("请输入名称")
                return
            }
            addNewAsset(name)
        } else {
            showDialog("正在上传图片...")
            val params = HashMap<String, Any>()
            params["assetId"] = assetId
            params["imgUrl"] = customImageUrl
            ApiClient2.post(this, "13204", params, object : RequestCallback {
                override fun onSuccess(data: String?) {
                    dismissDialog()
                    Iu4e28IL11.iiI1("图片上传成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                override fun onFailed(message: String?) {
                    dismissDialog()
                    if (!message.isNullOrEmpty()) Iu4e28IL11.iiI1(message)
                }
            })
        }
    }

    /**
     * Ignores cancelled picks and results without a URI. A reference pick appends the uploaded URL
     * and refreshes the quote; a custom pick replaces customImageUrl and swaps the placeholder for
     * the preview. Nothing changes if copying or uploading fails.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data?.data != null) {
            val uri = data.data!!
            if (requestCode == REQUEST_PICK_REF_IMAGE) {
                val path = getPathFromUri(uri)
                if (path != null) {
                    uploadToOSS(path) { url ->
                        referenceImages.add(url)
                        refImageAdapter?.notifyDataSetChanged()
                        refreshPointsDisplay()
                    }
                }
            } else if (requestCode == REQUEST_PICK_CUSTOM_IMAGE) {
                val path = getPathFromUri(uri)
                if (path != null) {
                    uploadToOSS(path) { url ->
                        customImageUrl = url
                        ivCustomImage.visibility = View.VISIBLE
                        llUploadPlaceholder.visibility = View.GONE
                        Glide.with(this).load(url).into(ivCustomImage)
                    }
                }
            }
        }
    }

    /**
     * Copies the picked content into a new cache file named from the current time, because the
     * uploader takes a file path rather than a URI. It returns null when no stream opens or the
     * copy throws, and both callers then skip the upload.
     */
    private fun getPathFromUri(uri: Uri): String? {
        return try {
            val inputStream = contentResolver.openInputStream(uri) ?: return null
            val cacheFile = File(cacheDir, "temp_${System.currentTimeMillis()}.jpg")
            inputStream.use { input ->
                FileOutputStream(cacheFile).use { output ->
                    input.copyTo(output)
                }
            }
            cacheFile.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The two request codes must stay different, because onActivityResult tells the reference and
     * custom picks apart only by these values.
     */
    companion object {
        private const val REQUEST_PICK_REF_IMAGE = 2001
        private const val REQUEST_PICK_CUSTOM_IMAGE = 2002
    }
}

/*
 * Shows one upload slot for a comic asset, with the label and the numeric type taken from the
 * fragment arguments. onViewCreated binds the views and applies the type-specific layout and tips
 * through bindTypeSpecificUi. It routes all three tap targets to the hosting activity through
 * Host, then asks the host for an initial image. setImage switches between the placeholder and the
 * loaded image, and the host can call it again whenever the chosen picture changes.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.bumptech.glide.Glide
import com.ixvavik.aiczmj.R

class AiComicConfigUploadFragment : LazyLoadFragment() {

    /**
     * The containing activity must implement this, or taps do nothing and no initial image is
     * shown.
     */
    interface Host {
        fun onPickLocalUpload()

        fun onClearLocalUpload()

        fun getInitialUploadImage(): String
    }

    companion object {
        private const val ARG_ASSET_LABEL = "arg_asset_label"
        private const val ARG_ASSET_TYPE = "arg_asset_type"
        private const val TYPE_ROLE = 1
        private const val TYPE_PROP = 3

        /**
         * Puts the values in arguments so they survive fragment recreation. Type 1 selects the
         * role layout and type 3 the prop display; any other value gets the common tips and
         * cropped images.
         */
        fun newInstance(assetLabel: String, assetType: Int): AiComicConfigUploadFragment {
            return AiComicConfigUploadFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ASSET_LABEL, assetLabel)
                    putInt(ARG_ASSET_TYPE, assetType)
                }
            }
        }
    }

    private lateinit var imageContainer: FrameLayout
    private lateinit var uploadBackgroundView: ImageView
    private lateinit var uploadImageView: ImageView
    private lateinit var uploadPlaceholderLayout: LinearLayout
    private lateinit var reuploadLayout: LinearLayout
    private lateinit var roleExampleSection: LinearLayout
    private lateinit var tipTitleView: TextView
    private lateinit var tipContentView: TextView

    /**
     * These keep their defaults until onViewCreated reads the arguments.
     */
    private var assetLabel: String = ""
    private var assetType: Int = 0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_ai_comic_config_upload, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        assetLabel = arguments?.getString(ARG_ASSET_LABEL) ?: ""
        // Missing arguments give type 0, which matches neither role nor prop.
        assetType = arguments?.getInt(ARG_ASSET_TYPE, 0) ?: 0

        imageContainer = view.findViewById(R.id.fl_image_container)
        uploadBackgroundView = view.findViewById(R.id.iv_upload_bg)
        uploadImageView = view.findViewById(R.id.iv_upload_image)
        uploadPlaceholderLayout = view.findViewById(R.id.ll_upload_placeholder)
        reuploadLayout = view.findViewById(R.id.ll_reupload)
        roleExampleSection = view.findViewById(R.id.ll_role_example_section)
        tipTitleView = view.findViewById(R.id.tv_tip_title)
        tipContentView = view.findViewById(R.id.tv_tip_content)
        view.findViewById<TextView>(R.id.tv_upload_hint).text = "上传${assetLabel}图"

        bindTypeSpecificUi()

        uploadPlaceholderLayout.setOnClickListener {
            host()?.onPickLocalUpload()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        imageContainer.setOnClickListener {
            host()?.onPickLocalUpload()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        reuploadLayout.setOnClickListener {
            host()?.onPickLocalUpload()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        // If there is no host, the chain yields an empty string, so the placeholder stays visible.
        setImage(host()?.getInitialUploadImage().orEmpty())
    }

    override fun onLazyLoad() {
    }

    /**
     * Returns without effect if called before onViewCreated, so an image set that early is lost
     * unless the host sets it again. Blank input, including whitespace such as "  ", shows the
     * placeholder.
     */
    fun setImage(url: String) {
        if (!::imageContainer.isInitialized) {
            return
        }
        val empty = url.isBlank()
        if (empty) {
            uploadBackgroundView.visibility = View.GONE
            imageContainer.visibility = View.GONE
            uploadPlaceholderLayout.visibility = View.VISIBLE
            return
        }
        // Props get the background and are fitted whole, while other types are cropped to fill the
        // container.
        uploadBackgroundView.visibility = if (assetType == TYPE_PROP) View.VISIBLE else View.GONE
        uploadImageView.scaleType =
            if (assetType == TYPE_PROP) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
        Glide.with(this)
            .load(url)
            .into(uploadImageView)
        imageContainer.visibility = View.VISIBLE
        uploadPlaceholderLayout.visibility = View.GONE
    }

    /**
     * The host is looked up on each call, so it is null while the fragment is detached or when the
     * activity does not implement Host.
     */
    private fun host(): Host? = activity as? Host

    private fun bindTypeSpecificUi() {
        val isRole = assetType == TYPE_ROLE
        roleExampleSection.visibility = if (isRole) View.VISIBLE else View.GONE
        // The cast assumes the tip title sits in a LinearLayout, and a different parent would
        // throw here. Assigning layoutParams back triggers a relayout with the new margin.
        tipTitleView.layoutParams = (tipTitleView.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = if (isRole) dp(24) else 0
        }
        tipContentView.text = if (isRole) roleTips() else commonTips()
    }

    private fun commonTips(): String {
        return "1、格式： JPEG、JPG、PNG（不支持透明通道）、BMP、WEBP。\n" +
            "文件大小：不超过20MB\n" +
            "2、分辨率建议大于240x240px，不得超过8000x8000px。\n" +
            "3、请勿使用版权照片。\n" +
            "4、禁止上传包含色情、暴力、低俗、擦边元素的图片。"
    }

    private fun roleTips(): String {
        return "1、为了确保人物一致性，角色图最佳为四视图(四视图即1张图片上包含人物特写图、正面图、侧面图、背面图)。\n" +
            "2、格式： JPEG、JPG、PNG（不支持透明通道）、BMP、WEBP。文件大小：不超过20MB\n" +
            "3、分辨率建议大于240x240px，不得超过8000x8000px。\n" +
            "4、请确保照片人物五官特征清晰可见，避免半身、侧脸、背景、过度遮挡的图片。\n" +
            "5、请勿使用版权照片。"
    }

    /**
     * Adding 0.5 rounds to the nearest pixel instead of truncating: 24dp at density 1.33 gives
     * 31.92 + 0.5, which becomes 32.
     */
    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density + 0.5f).toInt()
    }
}

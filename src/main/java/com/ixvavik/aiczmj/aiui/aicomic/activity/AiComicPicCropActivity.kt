/*
 * Lets the user pick a crop region from an image passed in by Uri, and returns the cropped file's
 * Uri to the caller. createIntent packs the source and destination Uris and the single flag, plus
 * a ratio in single mode only. initView reads them back, loads the image into the
 * GestureCropImageView through setImageData, then either fixes the aspect ratio or lets a grid of
 * ratio items set it. The confirm button crops to JPEG at quality 90 and, on success, finishes
 * with RESULT_OK carrying the Uri under EXTRA_RESULT_URI.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aidraw.DataManager
import com.ixvavik.aiczmj.aiui.activity.BaseActivity
import com.ixvavik.aiczmj.network.bean.TextBean
import com.ixvavik.aiczmj.utils.CommonConfig
import com.hjq.toast.Iu4e28IL11
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.UCropView
import java.io.File

/**
 * 图片裁剪 Activity：基于 uCrop 的简单裁剪，支持多宫格等比
 */
class AiComicPicCropActivity : BaseActivity() {

    companion object {
        /**
         * The input and output keys reuse uCrop's own extra names, and setImageData reads them
         * back with these same keys.
         */
        const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        const val EXTRA_IS_SINGLE = "extra_is_single" // 是否单个宫格，单个宫格时直接使用传入的宽高比并隐藏比例选择
        const val EXTRA_RATIO = "extra_ratio" // 单宫格时指定的宽高比（宽/高）
        const val EXTRA_RESULT_URI = "extra_result_uri"

        /**
         * ratio is width divided by height, so 1.5f means 3:2. It is stored only when isSingle is
         * true, because the multi-ratio path never reads it.
         */
        fun createIntent(
            context: Context,
            source: Uri,
            destination: Uri = Uri.fromFile(File(CommonConfig.getCropPath())),
            isSingle: Boolean = false,
            ratio: Float = 1f,
        ): Intent {
            return Intent(context, AiComicPicCropActivity::class.java).apply {
                putExtra(EXTRA_INPUT_URI, source)
                putExtra(EXTRA_OUTPUT_URI, destination)
                putExtra(EXTRA_IS_SINGLE, isSingle)
                if (isSingle) {
                    putExtra(EXTRA_RATIO, ratio)
                }
            }
        }
    }

    private lateinit var rvRatio: RecyclerView
    private lateinit var cropImageView: GestureCropImageView
    /**
     * Lazy, so the list is fetched on first use in initView, and the adapter callback indexes into
     * that same list instance.
     */
    private val cropRatioItems: List<TextBean> by lazy { DataManager.getInstance().getCropRatios() }

    override fun getLayoutId(): Int = R.layout.activity_ai_comic_pic_crop

    override fun initView() {
        initStatusBarFor(findViewById<View>(R.id.rl_title))
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        rvRatio = findViewById(R.id.rv_ratio)
        val ucropView = findViewById<View>(R.id.ucrop) as UCropView
        // 统一使用预览背景色
        val bgColor = ContextCompat.getColor(this@AiComicPicCropActivity, R.color.ai_comic_home_background)
        ucropView.setBackgroundColor(bgColor)
        // cropImageView must be assigned before setImageData runs, since that method loads into it
        // and the lateinit would throw otherwise.
        cropImageView = ucropView.cropImageView
        // 图片容器背景也设为同色
        cropImageView.setBackgroundColor(bgColor)
        cropImageView.setMaxScaleMultiplier(5f)
        cropImageView.isScaleEnabled = true
        cropImageView.isRotateEnabled = true

        // If either Uri is missing or loading throws, the activity finishes before any ratio or
        // button setup happens.
        val img = setImageData(intent)
        if (!img) {
            Iu4e28IL11.iiI1( "读取图片失败")
            finish()
            return
        }

        val isSingle = intent.getBooleanExtra(EXTRA_IS_SINGLE, false)
        if (isSingle) {
            // 单宫格：隐藏比例区域，直接按传入比例裁剪
            rvRatio.visibility = View.GONE
            val ratio = intent.getFloatExtra(EXTRA_RATIO, 1f)
            // Setting targetAspectRatio and then calling setImageToWrapCropBounds re-fits the
            // image so it covers the new crop frame.
            cropImageView.targetAspectRatio = ratio
            cropImageView.setImageToWrapCropBounds()
        } else {
            // 多宫格：展示比例选择
            rvRatio.layoutManager = GridLayoutManager(this, 5)
            // The grid shows five items per row. The callback receives the clicked position and
            // applies that item's radio in the same two steps as single mode.
            rvRatio.adapter = CropRatioAdapter(cropRatioItems) { pos ->
                val ratio = cropRatioItems[pos].radio
                cropImageView.targetAspectRatio = ratio
                cropImageView.setImageToWrapCropBounds()
            }
            // 默认选中第一个
            if (cropRatioItems.isNotEmpty()) {
                cropImageView.targetAspectRatio = cropRatioItems[0].radio
                cropImageView.setImageToWrapCropBounds()
            }
        }

        findViewById<View>(R.id.btn_sure).setOnClickListener {
            showDialog("裁剪中...")
            // The crop runs asynchronously, and the dialog shown just before is dismissed in both
            // callbacks. On failure the activity stays open so the user can try again.
            cropImageView.cropAndSaveImage(
                Bitmap.CompressFormat.JPEG,
                90,
                object : BitmapCropCallback {
                    override fun onBitmapCropped(resultUri: Uri, imageWidth: Int, imageHeight: Int) {
                        dismissDialog()
                        setResult(RESULT_OK, Intent().apply {
                            putExtra(EXTRA_RESULT_URI, resultUri)
                        })
                        finish()
                    }

                    override fun onCropFailure(e: Throwable) {
                        dismissDialog()
                        Iu4e28IL11.iiI1( "裁剪失败")
                    }
                }
            )
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops any running zoom or wrap animation once the screen is no longer visible.
        cropImageView.cancelAllAnimations()
    }

    /**
     * Returns true only when both Uris are present and setImageUri does not throw. Any exception
     * is caught and turned into false.
     */
    private fun setImageData(intent: Intent): Boolean {
        val inputUri: Uri? = intent.getParcelableExtra(EXTRA_INPUT_URI)
        val outputUri: Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)
        return if (inputUri != null && outputUri != null) {
            try {
                cropImageView.setImageUri(inputUri, outputUri)
                true
            } catch (e: Exception) {
                false
            }
        } else {
            false
        }
    }

}

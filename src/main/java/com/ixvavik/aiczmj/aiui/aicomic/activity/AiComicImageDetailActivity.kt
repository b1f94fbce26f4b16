/*
 * Shows one asset image and lets the user apply it or back out. Callers start it through
 * openForResult or createIntent, which put the image URL, asset ID and asset type into extras.
 * initView reads them back, picks the title from the type and loads the image with Glide. Applying
 * sends the ID and URL through ApiClient2 and, on success, returns the URL under
 * EXTRA_RESULT_IMAGE_URL with RESULT_OK. The back button and the replace confirmation both finish
 * without setting a result.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.bumptech.glide.Glide
import com.ixvavik.aiczmj.aiui.aicomic.helper.DialogHelper
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.activity.BaseActivity
import com.ixvavik.aiczmj.api.ApiClient2
import com.ixvavik.aiczmj.callback.RequestCallback
import com.hjq.toast.Iu4e28IL11

class AiComicImageDetailActivity : BaseActivity() {

    private lateinit var tvTitle: TextView
    private lateinit var ivDetail: ImageView

    /**
     * Filled from the intent in initView; when blank, no image is loaded and apply is refused.
     */
    private var imageUrl: String = ""
    private var assetId: String = ""
    /**
     * Defaults to 1 when the extra is absent; any value outside 1 to 3 gets the generic title.
     */
    private var assetType: Int = 1 // 1角色 2场景 3道具

    companion object {
        const val EXTRA_IMAGE_URL = "extra_image_url"
        const val EXTRA_ASSET_ID = "extra_asset_id"
        const val EXTRA_ASSET_TYPE = "extra_asset_type"
        const val EXTRA_RESULT_IMAGE_URL = "extra_result_image_url"

        /**
         * The caller's onActivityResult receives requestCode, with RESULT_OK only after a
         * successful apply.
         */
        fun openForResult(
            activity: Activity,
            requestCode: Int,
            imageUrl: String,
            assetId: String,
            assetType: Int
        ) {
            activity.startActivityForResult(createIntent(activity, imageUrl, assetId, assetType), requestCode)
        }

        fun createIntent(
            context: Context,
            imageUrl: String,
            assetId: String,
            assetType: Int
        ): Intent {
            return Intent(context, AiComicImageDetailActivity::class.java).apply {
                putExtra(EXTRA_IMAGE_URL, imageUrl)
                putExtra(EXTRA_ASSET_ID, assetId)
                putExtra(EXTRA_ASSET_TYPE, assetType)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_ai_comic_image_detail

    override fun initView() {
        initStatusBarFor(findViewById(R.id.rlTitleBar))
        tvTitle = findViewById(R.id.tv_title)
        ivDetail = findViewById(R.id.iv_detail_image)

        // 获取传递的数据
        imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL) ?: ""
        assetId = intent.getStringExtra(EXTRA_ASSET_ID) ?: ""
        assetType = intent.getIntExtra(EXTRA_ASSET_TYPE, 1)

        // 设置标题
        tvTitle.text = when (assetType) {
            1 -> "角色"
            2 -> "场景"
            3 -> "道具"
            else -> "资产"
        }

        // 加载图片
        if (!imageUrl.isBlank()) {
            Glide.with(this)
                .load(imageUrl)
                .into(ivDetail)
        }

        // 返回按钮
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackClick(it) }

        // 重新修改按钮
        findViewById<View>(R.id.btn_replace).setOnClickListener { onReplaceClick(it) }

        // 立即应用按钮
        findViewById<View>(R.id.btn_apply).setOnClickListener { onApplyClick(it) }
    }

    private fun onBackClick(view: View) {
        finish()
        // finish only schedules the close, so the tracking call placed after it still runs.
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onReplaceClick(view: View) {
        // 弹出确认对话框
        showConfirmDialog()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    private fun showConfirmDialog() {
        // The trailing lambda runs on confirm and finishes without a result, so the caller
        // receives no new image.
        DialogHelper.showConfirmDialog(
            this,
            "重新修改",
            "是否确认重新修改，重新生成将消耗积分",
            "确认",
            "取消",
            true
        ) {
            // 确认回调 - 只关闭当前页面
            finish()
        }
    }

    private fun onApplyClick(view: View) {
        instantApply()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    private fun instantApply() {
        // 参数校验
        if (assetId.isBlank()) {
            Iu4e28IL11.iiI1("资产ID无效")
            return
        }
        if (imageUrl.isBlank()) {
            Iu4e28IL11.iiI1("图片地址无效")
            return
        }

        // Both callbacks dismiss this dialog, so it is cleared whether the request succeeds or
        // fails.
        showDialog("应用中...")

        val params = HashMap<String, Any>()
        params["assetId"] = assetId
        params["imgUrl"] = imageUrl

        // The response body in data is ignored; only the outcome decides what happens.
        ApiClient2.request(this, "13204", params, object : RequestCallback {
            override fun onSuccess(data: String?) {
                dismissDialog()
                // 应用成功后返回数据给调用方
                val resultIntent = Intent()
                // The URL returned is the one shown on this page, not a value from the response.
                resultIntent.putExtra(EXTRA_RESULT_IMAGE_URL, imageUrl)
                setResult(RESULT_OK, resultIntent)
                finish()
            }

            // On failure the page stays open so apply can be pressed again; a null or blank error
            // shows no message.
            override fun onFailed(error: String?) {
                dismissDialog()
                if (!error.isNullOrBlank()) {
                    Iu4e28IL11.iiI1(error)
                }
            }
        })
    }
}

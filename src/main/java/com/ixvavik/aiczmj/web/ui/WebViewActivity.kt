/*
 * Hosts a web page in an AgentWeb view and answers the page's file-chooser requests with a picture
 * from the camera or the picker, compressed first. initView reads the URL and title from the
 * intent, then builds the web view. The view's chrome client stores the page's callback in
 * mFilePathCallback and shows a bottom menu. The chosen path ends in onActivityResult, which
 * compresses on the IO dispatcher and hands a content Uri back through handleCompressedPicture.
 * isUserDismiss decides whether closing the menu should cancel the stored callback, so every path
 * either answers the callback once or leaves it for a later step.
 */
package com.ixvavik.aiczmj.web.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import appkit.permission.request.tips.PermissionHelper
import appkit.permission.request.tips.PermissionTip
import com.cgfay.camera.utils.LliL_2
import com.cgfay.camera.utils.lu4e28_2
import com.dmcbig.mediapicker.PickerActivity
import com.dmcbig.mediapicker.entity.Media
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.activity.BaseVBActivity
import com.ixvavik.aiczmj.databinding.ActivityWebViewBinding
import com.ixvavik.aiczmj.utils.PermissionUtils
import com.ixvavik.aiczmj.utils.PicCompressAndSaveToCache
import com.ixvavik.aiczmj.utils.PictureSelectorUtils
import com.ixvavik.aiczmj.utils.Utils
import com.ixvavik.aiczmj.web.setting.H5UrlHelper
import com.ixvavik.aiczmj.web.setting.WebAppInterface
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.IAgentWebSettings
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.BottomMenu
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

open class WebViewActivity : BaseVBActivity<ActivityWebViewBinding>() {
    private lateinit var mAgentWeb: AgentWeb
    /**
     * Pending page callback from onShowFileChooser; each exit path answers it (a Uri array or
     * null) and then clears it.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null

    companion object {
        const val WEB_URL = "WEB_URL"
        const val TITLE = "TITLE"
        const val TAG = "WebViewActivity"
    }

    /**
     * Title passed in the intent; when null or empty, the page's own title is shown instead.
     */
    private var titles: String? = null

    /**
     * True means closing the bottom menu counts as a cancel; it is set false when camera or
     * gallery is chosen, so the dismiss that follows keeps the callback alive for the result.
     */
    private var isUserDismiss = true

    private var webUrl = ""

    /**
     * The authority is the package name plus ".fileprovider", which has to match a FileProvider
     * declared for this app, or getUriForFile throws.
     */
    private fun getUri(file: File): Uri =
        FileProvider.getUriForFile(this, packageName + ".fileprovider", file)

    private fun getSettings(): IAgentWebSettings<WebSettings> {
        return WebViewSettings()
    }

    private fun initWebView() {
        // Both -1 layout values are MATCH_PARENT, so the web view fills webContainer; the loaded
        // address is whatever H5UrlHelper.serverUrl builds from webUrl, so webUrl must already be
        // read.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(binding.webContainer, LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator(ContextCompat.getColor(this, R.color.app_color_blue))//设置进度条颜色
            .setAgentWebWebSettings(getSettings())
            .setWebChromeClient(mWebChromeClient).setWebViewClient(mWebViewClient).setMainFrameErrorView(
                R.layout.agentweb_error_page,
                -1
            ) // 加载错误展示的页面
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK).interceptUnkownUrl()
            .createAgentWeb().ready().go(H5UrlHelper.serverUrl(webUrl))

        mAgentWeb.webCreator.webView.setBackgroundColor(Color.WHITE)
        // Page scripts reach WebAppInterface through the global object named "Android".
        mAgentWeb.jsInterfaceHolder.addJavaObject("Android", WebAppInterface(this))
    }

    /**
     * Pages from one site prefix get a confirm dialog before closing; every other page closes at
     * once.
     */
    private fun finishCheck() {
        // 该站点的页面退出前需要确认
        if (webUrl.startsWith("https://h5.example")) {
            LliL_2.ILII丨1丨(
                "提示",
                "确定要退出当前页面？", "退出", "取消"
            ).setOkButton { _, _ ->
                finish()
                false
            }
        } else {
            finish()
        }
    }

    override fun initView() {
        setupImmersionBar(binding.titleBar.root, true, true)
        // A missing extra becomes an empty string, which still goes through H5UrlHelper.serverUrl.
        webUrl = intent.getStringExtra(WEB_URL) ?: ""
        titles = intent.getStringExtra(TITLE)
        setTitleView(titles ?: "")
        binding.titleBar.ivBack.setOnClickListener {
            // back() is false when the web view has no history left to step back through, so only
            // then does the activity try to close.
            if (!mAgentWeb.back()) {
                finishCheck()
            }
        }
        // Runs after webUrl is set because initWebView starts loading straight away.
        initWebView()
    }

    private val mWebViewClient = WebViewClientImpl()

    private val mWebChromeClient = object : com.just.agentweb.WebChromeClient() {
        override fun onReceivedIcon(view: WebView?, bitmap: Bitmap?) {
            super.onReceivedIcon(view, bitmap)
        }

        override fun onReceivedTitle(view: WebView?, s: String?) {
            super.onReceivedTitle(view, s)
            // An intent title wins; the page title only fills an empty bar.
            if (titles.isNullOrEmpty()) {
                setTitleView(s ?: "")
            }
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            // Only one chooser request can be pending, so an earlier callback is answered with
            // null before it is replaced.
            if (mFilePathCallback != null) {
                mFilePathCallback?.onReceiveValue(null)
            }
            mFilePathCallback = filePathCallback
            showMenu()
            // Returning true tells the WebView that this client will call filePathCallback itself.
            return true
        }

        private fun showMenu() {
            val menu = BottomMenu.build()
                .setMenuList(
                    listOf(
                        "相机",
                        "从相册选择",
                        "取消"
                    )
                ).setDialogLifecycleCallback(BottomMenuLifecycleCallback(this@WebViewActivity))
                .setOnMenuItemClickListener { dialog, text, index ->
                    when (index) {
                        0 -> {
                            // Cleared before the permission request so that the menu closing does
                            // not cancel the callback the camera result still needs.
                            isUserDismiss = false
                            PermissionHelper.request(
                                this@WebViewActivity,
                                listOf(
                                    PermissionTip(
                                        Manifest.permission.CAMERA,
                                        "相机权限：用于拍照进行照片编辑等功能。"
                                    )
                                ),
                                {
                                    // The camera result comes back through onActivityResult in the
                                    // 10001 branch.
                                    PictureSelectorUtils.openCamera(this@WebViewActivity)
                                },
                                {
                                    // 当用户拒绝授权的回调函数
                                    mFilePathCallback?.onReceiveValue(null)
                                    // On refusal the page gets null and the flag goes back to
                                    // true, the same as a cancel.
                                    mFilePathCallback = null
                                    isUserDismiss = true
                                    showToast("已禁止相关权限")
                                })
                        }

                        1 -> {
                            isUserDismiss = false
                            // When the permission check fails, the page request is cancelled
                            // before the permission screen opens, so the user has to start the
                            // file chooser again from the page.
                            if (!PermissionUtils.checkPermission(
                                    this@WebViewActivity,
                                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                                )
                            ) {
                                val tips1 =
                                    ArrayList<String>().apply {
                                        add("存储权限用于获取图片及存储临时照片等，请同意授予权限!")
                                    }
                                val permissions =
                                    ArrayList<String>().apply { add(Manifest.permission.MANAGE_EXTERNAL_STORAGE) }
                                mFilePathCallback?.onReceiveValue(null)
                                mFilePathCallback = null
                                isUserDismiss = true
                                Utils.goPermission(
                                    this@WebViewActivity,
                                    tips1,
                                    permissions
                                )
                            } else {
                                //从相册选择一张图片
                                val intent = Intent()
                                intent.setClass(
                                    this@WebViewActivity,
                                    PickerActivity::class.java
                                )
                                // Asks the picker for one item with GIFs hidden; 900 is the
                                // request code matched in onActivityResult.
                                intent.putExtra("select_mode", 100)
                                intent.putExtra("EXTRA_SHOW_GIF", false)
                                intent.putExtra("max_select_count", 1)
                                startActivityForResult(intent, 900)
                            }
                        }

                        2 -> {
                            // Cancel keeps the flag true, so the dismiss callback answers the page
                            // with null.
                            isUserDismiss = true
                            dialog.dismiss()
                        }
                    }
                    false
                }
            menu.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, for camera or picker, cancels the pending page request and resets the
        // flag.
        if (resultCode != RESULT_OK) {
            mFilePathCallback?.onReceiveValue(null)
            mFilePathCallback = null
            isUserDismiss = true
            lu4e28_2.ilL1lLl丨("openCamera-----", (resultCode == RESULT_CANCELED).toString() + "")
            lu4e28_2.ilL1lLl丨("onActivityResult-----", "mFilePathCallback = null")
            return
        }
        if (data == null) return
        when (requestCode) {
            900 -> {
                // A missing "select_result" list returns early; an empty list does nothing.
                val selectList =
                    data.getParcelableArrayListExtra<Media>("select_result") ?: return
                if (!selectList.isNullOrEmpty()) {
                    val imageFile = File(selectList[0].path)
                    showDialog("图片处理中...")
                    // Compression runs off the main thread and the result is delivered on Main,
                    // because it dismisses a dialog and calls the WebView callback.
                    lifecycleScope.launch(Dispatchers.IO) {
                        val result =
                            PicCompressAndSaveToCache.compressAndSaveToCache(
                                this@WebViewActivity,
                                imageFile.absolutePath
                            )
                        withContext(Dispatchers.Main) {
                            handleCompressedPicture(
                                this@WebViewActivity,
                                result,
                                imageFile
                            )
                        }
                    }
                }
            }

            10001 -> {
                // Turns the camera result into a File; a null file skips processing.
                val imageFile = PictureSelectorUtils.getCameraIntent(this@WebViewActivity, data)
                if (imageFile != null) {
                    showDialog("图片处理中...")
                    lifecycleScope.launch(Dispatchers.IO) {
                        val result =
                            PicCompressAndSaveToCache.compressAndSaveToCache(
                                this@WebViewActivity,
                                imageFile.absolutePath
                            )
                        withContext(Dispatchers.Main) {
                            handleCompressedPicture(
                                this@WebViewActivity,
                                result,
                                imageFile
                            )
                        }
                    }

                }
            }
        }
    }

    /**
     * super is not called, so back steps through web history first and only then reaches
     * finishCheck.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        if (!mAgentWeb.back()) finishCheck()
    }

    override fun onDestroy() {
        // Each lifecycle event is passed to AgentWeb before the activity's own handling.
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
        lu4e28_2.ilL1lLl丨("webView-----", "webView  onResume")
    }

    /**
     * Hands the compressed picture to the page; a failed compression gives the page nothing.
     */
    private fun handleCompressedPicture(activity: WebViewActivity, result: String?, imageFile: File) {
        // Runs on the main thread after compression; result is the compressed file path, or null
        // on failure.
        activity.dismissDialog()
        lu4e28_2.ilL1lLl丨(TAG, "compressed ${imageFile.name}: $result")
        if (result == null) {
            showToast("图片处理失败")
            mFilePathCallback?.onReceiveValue(null)
        } else {
            // The compressed path is wrapped as a FileProvider content Uri; e.g. a gallery pick
            // leads to 900, then compression, then a one-element array.
            mFilePathCallback?.onReceiveValue(arrayOf(getUri(File(result))))
        }
        // Clearing and resetting here means the next chooser request starts with no pending
        // callback.
        mFilePathCallback = null
        isUserDismiss = true
    }

    /**
     * Closing the picture menu without choosing tells the page that no file was picked.
     */
    class BottomMenuLifecycleCallback(private val activity: WebViewActivity) :
        DialogLifecycleCallback<BottomDialog>() {
        override fun onDismiss(dialog: BottomDialog) {
            super.onDismiss(dialog)
            // When the flag is false, a camera or gallery step is under way and will answer the
            // callback itself.
            if (activity.isUserDismiss) {
                activity.mFilePathCallback?.onReceiveValue(null)
                activity.mFilePathCallback = null
            }
        }
    }
}

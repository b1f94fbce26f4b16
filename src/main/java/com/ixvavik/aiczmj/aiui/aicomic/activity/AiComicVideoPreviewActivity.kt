/*
 * Plays one video whose URL and title arrive as intent extras, and lets a logged-in VIP user
 * download it and copy it into the device's media store. Views are set up once in initView.
 * Playback goes through the shared GSYVideoManager, so pause, resume, leaving fullscreen and
 * release are passed to it from the activity lifecycle. Saving runs as a guarded chain: a re-entry
 * flag, a VIP check, a URL check and a storage permission check, then an asynchronous download
 * whose callbacks reset the flag and close the dialogs. Callers launch the screen through the
 * companion's open helper.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aidraw.UserManager
import com.ixvavik.aiczmj.aidraw.UserManager2
import com.ixvavik.aiczmj.aiui.activity.BaseActivity
import com.ixvavik.aiczmj.ui.dialog.LoadingDialog
import com.ixvavik.aiczmj.utils.CommonConfig
import com.ixvavik.aiczmj.utils.DownloadUtil
import com.ixvavik.aiczmj.utils.FileUtil
import com.ixvavik.aiczmj.utils.PermissionUtils
import com.ixvavik.aiczmj.utils.Utils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import java.io.File
import java.net.URL

class AiComicVideoPreviewActivity : BaseActivity() {

    private lateinit var videoPlayer: StandardGSYVideoPlayer

    /**
     * Stays empty when the extra is missing; then playback never starts and saving stops with a
     * toast.
     */
    private var videoUrl: String = ""
    /**
     * Set only after every check passes and cleared on each success, failure or thrown-exception
     * path, so repeated taps during a download are ignored.
     */
    private var isSavingVideo: Boolean = false
    private var loadingDialog: LoadingDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_comic_video_preview
    }

    override fun initView() {
        initStatusBarFor(findViewById(R.id.rl_title))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        // A missing or empty title extra falls back to the default preview title.
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty().ifEmpty { "分镜预览" }
        findViewById<TextView>(R.id.tv_title).text = title

        videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL).orEmpty()

        videoPlayer = findViewById(R.id.video_player)
        videoPlayer.titleTextView?.visibility = View.GONE
        videoPlayer.backButton?.visibility = View.GONE
        videoPlayer.fullscreenButton?.visibility = View.VISIBLE
        // Fullscreen is opened against this activity, and onBackPressed relies on GSYVideoManager
        // to leave it again.
        videoPlayer.fullscreenButton?.setOnClickListener {
            videoPlayer.startWindowFullscreen(this, false, true)
        }

        findViewById<TextView>(R.id.btn_save_album).setOnClickListener {
            saveVideoToAlbum()
        }

        if (videoUrl.isNotEmpty()) {
            videoPlayer.setUp(videoUrl, true, "")
            videoPlayer.startPlayLogic()
        }
    }

    override fun onBackPressed() {
        // True when the player was in window fullscreen and has been taken back inline, so the
        // back press is consumed instead of finishing the activity.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        dismissDialog()
        dismissLoadingDialog()
        // Releases the shared player so playback does not outlive this screen.
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    private fun saveVideoToAlbum() {
        if (isSavingVideo) return
        // The VIP prompt comes before the URL and permission checks, so a non-VIP user never
        // reaches the permission flow.
        if (!ensureVipForSave()) return
        if (videoUrl.isEmpty()) {
            showToast("暂无视频地址")
            return
        }
        // Without the permission the user is sent to the permission flow and must tap save again
        // afterwards; nothing retries automatically.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            val msgList = arrayListOf("存储权限用于保存视频到相册")
            val permissionList = arrayListOf(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            Utils.goPermission(this, msgList, permissionList)
            return
        }

        isSavingVideo = true
        showDialog("下载中...")

        // A timestamp-based name gives each save its own file in the temp directory.
        val fileName = "${System.currentTimeMillis()}.mp4"
        try {
            DownloadUtil.get().download(URL(videoUrl), CommonConfig.getTmpPath(), fileName, object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess(file: File?) {
                    // The media-store copy and the UI reset are queued with post rather than run
                    // inside the download callback.
                    post {
                        try {
                            // A null file falls back to the path the download was asked to write.
                            val saveFile = file ?: File(CommonConfig.getTmpPath() + fileName)
                            FileUtil.saveToMediaStore(saveFile, this@AiComicVideoPreviewActivity)
                            showToast("已保存到相册")
                        } catch (e: Exception) {
                            showToast("保存到相册失败")
                        } finally {
                            // Runs whether the copy succeeds or throws, so the flag and dialogs
                            // are always reset.
                            isSavingVideo = false
                            dismissDialog()
                            dismissLoadingDialog()
                        }
                    }
                }

                override fun onDownloading(progress: Int) {
                    post {
                        if (this@AiComicVideoPreviewActivity.isFinishing) return@post
                    }
                }

                override fun onDownloadFailed(e: Exception) {
                    post {
                        isSavingVideo = false
                        dismissDialog()
                        dismissLoadingDialog()
                        showToast("下载失败")
                    }
                }
            })
        } catch (e: Exception) {
            // Catches failures thrown before the download starts, such as a malformed URL rejected
            // by the URL constructor.
            isSavingVideo = false
            dismissDialog()
            dismissLoadingDialog()
            showToast("下载失败")
        }
    }

    /**
     * Closes both the base dialog and the optional loading dialog and swallows any exception, so
     * cleanup from callbacks cannot crash.
     */
    private fun dismissLoadingDialog() {
        try {
            dismissDialog()
            loadingDialog?.hideDialog()
        } catch (e: Exception) {
        }
    }

    /**
     * Saving needs both a logged-in user and VIP status; otherwise a VIP prompt is shown and false
     * stops the save.
     */
    private fun ensureVipForSave(): Boolean {
        if (UserManager.getInstance().isLogin() &&
            UserManager2.getInstance().isVip()
        ) {
            return true
        }
        Utils.goCheckVipToast(this, 0)
        return false
    }

    companion object {
        private const val EXTRA_VIDEO_URL = "extra_video_url"
        private const val EXTRA_TITLE = "extra_title"

        fun open(context: Context, videoUrl: String, title: String) {
            context.startActivity(
                Intent(context, AiComicVideoPreviewActivity::class.java).apply {
                    putExtra(EXTRA_VIDEO_URL, videoUrl)
                    putExtra(EXTRA_TITLE, title)
                }
            )
        }
    }
}

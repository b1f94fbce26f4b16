/*
 * Shows the detail page for one comic example passed in the intent as a serialized
 * ComicListDataItem: it fills the title, play count and prompt text, plays the item's video and
 * sizes the player from the stored resolution. The prompt text gets a collapse/expand toggle:
 * bindDescriptionToggle measures it after layout, and applyDescriptionState switches it between
 * three ellipsized lines and full text, with isDescriptionExpanded as the shared state. The
 * create-same button checks login and then forwards prompt, style, style id and ratio to
 * AiComicCreateActivity. Pause, resume, back and destroy hand off to static lu4e28_2 calls.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aidraw.UserManager
import com.ixvavik.aiczmj.aiui.activity.BaseActivity
import com.ixvavik.aiczmj.network.bean.ComicListDataItem
import com.ixvavik.aiczmj.utils.Utils
import com.shuyu.gsyvideoplayer.lu4e28_2
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 例子详情页
 */
class AiComicExampleDetailActivity : BaseActivity() {

    companion object {
        /** 简介默认展示行数 */
        private const val DESCRIPTION_COLLAPSED_LINES = 3
    }

    private lateinit var videoPlayer: StandardGSYVideoPlayer
    /**
     * Null when the "item" extra is missing or not a ComicListDataItem; the views then keep their
     * layout defaults, and create-same sends empty strings.
     */
    private var item: ComicListDataItem? = null
    /**
     * Read and flipped both by the delayed layout callback and by the toggle click listener, so it
     * always reflects the current visible state.
     */
    private var isDescriptionExpanded = false

    override fun getLayoutId(): Int = R.layout.activity_ai_comic_example_detail

    override fun initView() {
        initStatusBarFor(findViewById(R.id.rl_title))
        findViewById<View>(R.id.iv_back).setOnClickListener { view ->
            finish()
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
        }

        videoPlayer       = findViewById(R.id.video_player)
        val tvTitle       = findViewById<TextView>(R.id.tv_title)
        val tvViewCount   = findViewById<TextView>(R.id.tv_view_count)
        val tvDescription = findViewById<TextView>(R.id.tv_description)
        val layoutDescToggle = findViewById<LinearLayout>(R.id.layout_desc_toggle)
        val tvDescToggle  = findViewById<TextView>(R.id.tv_desc_toggle)
        val ivDescToggle  = findViewById<ImageView>(R.id.iv_desc_toggle)
        val btnCreateSame = findViewById<TextView>(R.id.btn_create_same)

        item = intent.getSerializableExtra("item") as? ComicListDataItem
        item?.let {
            tvTitle.text       = it.name ?: ""
            // A null viewcount still shows a count, as "0次播放".
            tvViewCount.text   = "${it.viewcount ?: "0"}次播放"
            tvDescription.text = it.prompt ?: ""
            bindDescriptionToggle(tvDescription, layoutDescToggle, tvDescToggle, ivDescToggle, it.prompt)

            // 设置视频
            val url = it.videourl ?: it.playvideourl ?: ""
            // videourl wins over playvideourl; if both are null the URL is empty, so the player is
            // never set up and nothing plays.
            if (url.isNotEmpty()) {
                videoPlayer.setUp(url, true, "")
                videoPlayer.titleTextView?.visibility = View.GONE
                videoPlayer.backButton?.visibility    = View.GONE
                videoPlayer.fullscreenButton?.visibility = View.VISIBLE
                // Fullscreen is opened on this activity; its own button replaces the hidden title
                // and back controls of the inline player.
                videoPlayer.fullscreenButton?.setOnClickListener { view ->
                    videoPlayer.startWindowFullscreen(this, false, true)
                    GravityEngineAutoTrackHelper.trackViewOnClick(view)
                }
                videoPlayer.startPlayLogic()
            }

            // 根据视频分辨率设置播放器高度
            val resolution = it.videoresolution
            // Expects "WIDTHxHEIGHT"; anything else keeps the layout's height.
            if (!resolution.isNullOrEmpty() && resolution.contains("x")) {
                try {
                    val parts = resolution.split("x")
                    val w = parts[0].toFloat()
                    val h = parts[1].toFloat()
                    val screenWidth = resources.displayMetrics.widthPixels
                    // Height follows the video's aspect ratio at full screen width, e.g.
                    // "1080x1920" on a 1080-pixel-wide screen gives 1080*1920/1080 = 1920.
                    val calculatedHeight = (screenWidth * h / w).toInt()
                    val maxHeight = (resources.displayMetrics.heightPixels * 0.62f).toInt()   // 最大高度
                    // Clamped between 220dp and 62% of screen height, e.g. a 2340-pixel screen at
                    // density 3 caps 1920 to 1450, with a floor of 660. Bad numbers, such as a
                    // missing part, throw and are swallowed below, leaving the default height.
                    val finalHeight = calculatedHeight.coerceIn(dp(220), maxHeight)
                    videoPlayer.layoutParams.height = finalHeight
                    videoPlayer.requestLayout()
                } catch (_: Exception) {}
            }
        }

        btnCreateSame.setOnClickListener { view ->
            if (!UserManager.getInstance().isLogin()) {
                Utils.goLogin(this)
                GravityEngineAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            val intent = Intent(this, AiComicCreateActivity::class.java)
            intent.putExtra("script",     item?.prompt ?: "")
            intent.putExtra("style",      item?.style ?: "")
            intent.putExtra("styleid",    item?.styleid ?: "")
            intent.putExtra("videoratio", item?.videoratio ?: "")
            startActivity(intent)
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * 简介长文本「展开 / 收起」：
     * 先按字符串赋值，post 等待 TextView 完成排版后统计实际行数，
     * 行数 > DESCRIPTION_COLLAPSED_LINES 才显示切换入口，点击切换展开/收起。
     */
    private fun bindDescriptionToggle(
        tvDescription: TextView,
        layoutDescToggle: LinearLayout,
        tvDescToggle: TextView,
        ivDescToggle: ImageView,
        fullPrompt: String?
    ) {
        // With no prompt, the toggle stays hidden and the empty text needs no line limit.
        if (fullPrompt.isNullOrBlank()) {
            layoutDescToggle.visibility = View.GONE
            tvDescription.maxLines = Integer.MAX_VALUE
            tvDescription.ellipsize = null
            return
        }

        isDescriptionExpanded = false
        // The limit is lifted before measuring so lineCount counts the whole text, not a capped
        // three lines.
        tvDescription.maxLines = Integer.MAX_VALUE
        tvDescription.ellipsize = null

        // 等排版完成后再判断是否需要展开/收起入口
        tvDescription.post {
            // lineCount is only meaningful after layout, which is why this runs inside post.
            val totalLines = tvDescription.lineCount
            val hasMore = totalLines > DESCRIPTION_COLLAPSED_LINES
            layoutDescToggle.visibility = if (hasMore) View.VISIBLE else View.GONE

            // The first pass is always collapsed; short text gets the three-line limit too, but it
            // already fits, so nothing is cut.
            applyDescriptionState(tvDescription, tvDescToggle, ivDescToggle, hasMore && isDescriptionExpanded)
            if (hasMore) {
                layoutDescToggle.setOnClickListener {
                    // Each click inverts the flag and reapplies it, so clicks alternate between
                    // expand and collapse.
                    isDescriptionExpanded = !isDescriptionExpanded
                    applyDescriptionState(tvDescription, tvDescToggle, ivDescToggle, isDescriptionExpanded)
                }
            } else {
                // Clears any listener left by an earlier bind when the text no longer overflows.
                layoutDescToggle.setOnClickListener(null)
            }
        }
    }

    /**
     * Sets the line limit, the toggle label and the arrow rotation together, so the three always
     * match.
     */
    private fun applyDescriptionState(
        tvDescription: TextView,
        tvDescToggle: TextView,
        ivDescToggle: ImageView,
        expanded: Boolean
    ) {
        if (expanded) {
            tvDescription.maxLines = Integer.MAX_VALUE
            tvDescription.ellipsize = null
            tvDescToggle.text = "收起"
            ivDescToggle.rotation = -90f
        } else {
            tvDescription.maxLines = DESCRIPTION_COLLAPSED_LINES
            tvDescription.ellipsize = TextUtils.TruncateAt.END
            tvDescToggle.text = "展开"
            ivDescToggle.rotation = 90f
        }
    }

    /** dp → px */
    private fun dp(value: Int): Int =
        (value * resources.displayMetrics.density).toInt()

    override fun onPause() {
        super.onPause()
        lu4e28_2.li()
    }

    override fun onResume() {
        super.onResume()
        lu4e28_2.丨丨L1()
    }

    override fun onBackPressed() {
        // When this call returns true the back press ends here, and the activity is not finished.
        if (lu4e28_2.Li(this)) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        lu4e28_2.IiIll丨Li()
    }
}

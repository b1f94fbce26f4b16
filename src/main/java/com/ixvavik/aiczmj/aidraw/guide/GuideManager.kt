/*
 * Wraps the NewbieGuide builder so callers get a gallery film guide Controller in one call; the
 * returned Controller has no pages added here.
 */
package com.ixvavik.aiczmj.aidraw.guide

import android.app.Activity
import android.view.View
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller

/**
 * GuideManager.kt
 * 引导管理器
 *
 * 封装 Guide 库的 API，简化引导页的创建逻辑
 */


object GuideManager {

    /**
     * 构建画廊胶片引导的 Controller
     */
    @JvmStatic
    @JvmOverloads
    fun showGalleryFilmGuide(
        activity: Activity,
        label: String,
        showCounts: Int = 3,
        anchor: View? = null
    ): Controller {
        // With alwaysShow(false), the library limits showings per label to showCounts, three by
        // default.
        return NewbieGuide.with(activity)
            .setLabel(label)
            .setShowCounts(showCounts)
            .alwaysShow(false)
            .anchor(anchor)
            .build()
    }
}

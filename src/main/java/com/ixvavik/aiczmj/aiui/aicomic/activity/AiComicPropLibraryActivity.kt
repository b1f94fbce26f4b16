/*
 * Opens the prop library screen by sending an Intent for this activity, and supplies the fixed
 * values the shared resource-library base activity reads to build its title, tab labels and both
 * page fragments.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.content.Context
import android.content.Intent
import com.ixvavik.aiczmj.R

/**
 * 道具库页面。
 */
class AiComicPropLibraryActivity : AiComicResourceLibraryBaseActivity() {
    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, AiComicPropLibraryActivity::class.java))
        }
    }

    /**
     * Passed unchanged to both page fragments as their belong type.
     */
    override val belongType: Int = 3
    override val showSearchBar: Boolean = false
    override val pageTitle: String = "道具库"
    override val favoriteTabTitle: String = "我收藏的道具"
    override val showGenderFilters: Boolean = true
    override val placeholderRes: Int = R.mipmap.ic_ai_comic_prop_sample
    override val defaultSearchHint: String = "输入道具关键词"
}

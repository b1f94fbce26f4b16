/*
 * Configures the same base library screen for scenes: the search bar stays on, gender filters are
 * off, and a banner image is the placeholder resource; open launches it from a Context.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.content.Context
import android.content.Intent
import com.ixvavik.aiczmj.R

class AiComicSceneLibraryActivity : AiComicResourceLibraryBaseActivity() {
    override val pageTitle: String = "场景库"
    override val favoriteTabTitle: String = "我收藏的场景"
    override val showSearchBar: Boolean = true
    override val showGenderFilters: Boolean = false
    /**
     * Set to 2, unlike the role library's 1.
     */
    override val belongType: Int = 2
    override val placeholderRes: Int = R.mipmap.ic_draw_banner_1
    override val defaultSearchHint: String = "输入场景关键词"

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, AiComicSceneLibraryActivity::class.java))
        }
    }
}

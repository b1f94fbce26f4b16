/*
 * Configures the shared resource-library screen for roles by overriding the base activity's
 * settings, with the search bar and gender filters both on; the companion's open starts this
 * activity from any given Context.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

import android.content.Context
import android.content.Intent
import com.ixvavik.aiczmj.R

class AiComicRoleLibraryActivity : AiComicResourceLibraryBaseActivity() {
    override val pageTitle: String = "角色库"
    override val favoriteTabTitle: String = "我收藏的角色"
    override val showSearchBar: Boolean = true
    override val showGenderFilters: Boolean = true
    /**
     * Set to 1 here, whereas the scene library sets 2.
     */
    override val belongType: Int = 1
    override val placeholderRes: Int = R.mipmap.ic_role_def
    override val defaultSearchHint: String = "输入角色关键词"

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, AiComicRoleLibraryActivity::class.java))
        }
    }
}

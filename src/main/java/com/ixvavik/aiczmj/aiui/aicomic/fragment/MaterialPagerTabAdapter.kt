/*
 * Maps material tabs to their names for CategoryTabAdapter and swaps in the home blue active and
 * idle colours. The given position is marked active on creation, and setSelectedPosition moves
 * that mark later.
 */
package com.ixvavik.aiczmj.aiui.aicomic.fragment

import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aiui.aicomic.adapter.CategoryTabAdapter

/**
 * The horizontal category tabs above the material pages.
 */
class MaterialPagerTabAdapter(tabs: List<MaterialFilterTab>, selectedPosition: Int, onClick: (Int) -> Unit) :
    CategoryTabAdapter(tabs.map { it.name }, 15f, onClick) {

    override val activeColor = R.color.ai_comic_home_blue_primary
    override val idleColor = R.color.ai_comic_home_blue_secondary

    init {
        setActiveIndex(selectedPosition)
    }

    fun setSelectedPosition(position: Int) = setActiveIndex(position)
}

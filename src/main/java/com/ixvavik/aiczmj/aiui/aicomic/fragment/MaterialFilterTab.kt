package com.ixvavik.aiczmj.aiui.aicomic.fragment

/**
 * A category tab of the material page; isFavorite marks the built-in favourites tab.
 */
data class MaterialFilterTab(
    val id: String,
    val name: String,
    val isFavorite: Boolean
)

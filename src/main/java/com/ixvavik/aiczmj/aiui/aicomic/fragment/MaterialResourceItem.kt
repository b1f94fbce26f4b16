package com.ixvavik.aiczmj.aiui.aicomic.fragment

/**
 * One material card (1351 / 1352 list entry).
 */
data class MaterialResourceItem(
    val id: String,
    val name: String,
    val imageUrl: String,
    var isFavorite: Boolean
)

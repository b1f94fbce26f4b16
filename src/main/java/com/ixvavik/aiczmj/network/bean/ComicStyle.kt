package com.ixvavik.aiczmj.network.bean

/**
 * One picture style of the AI comic editor as the style grid shows it.
 */
data class ComicStyle(
    val id: String,
    val name: String,
    val coverUrl: String,
    var isSelected: Boolean = false
)

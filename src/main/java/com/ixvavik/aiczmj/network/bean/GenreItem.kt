package com.ixvavik.aiczmj.network.bean

/**
 * A genre chip on the script creation page.
 */
data class GenreItem(
    val name: String,
    var isSelected: Boolean = false
)

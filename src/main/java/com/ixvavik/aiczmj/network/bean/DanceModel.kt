package com.ixvavik.aiczmj.network.bean

/**
 * A dance video mode: title, cost description, the shared icon pair and its own background image.
 */
data class DanceModel(
    val title: String,
    val desc: String,
    val icon1: String,
    val icon2: String,
    val bgImageUrl: String,
    var isSelect: Boolean = false
)

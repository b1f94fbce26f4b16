package com.ixvavik.aiczmj.network.bean

/**
 * An export quality choice: the big and small texts with their sizes in sp, and the quality key.
 */
data class SettingQualityItem(
    val id: Int,
    val big: String,
    val small: String,
    val bigSp: Int,
    val smallSp: Int,
    val key: String
)

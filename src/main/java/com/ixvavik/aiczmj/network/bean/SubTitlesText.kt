package com.ixvavik.aiczmj.network.bean

/**
 * One subtitle line; startTime and duration are in milliseconds.
 */
data class SubTitlesText(
    var text: String = "",
    var startTime: Long = 0L,
    var duration: Long = 0L
)

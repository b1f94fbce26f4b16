package com.ixvavik.aiczmj.network.bean

/**
 * One AI comic style of the style list (1353 "list").
 */
data class AiComicStyleBean(
    var id: String? = null,
    var name: String? = null,
    var coverurl: String? = null
)

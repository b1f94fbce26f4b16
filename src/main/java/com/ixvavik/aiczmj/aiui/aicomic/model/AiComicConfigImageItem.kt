package com.ixvavik.aiczmj.aiui.aicomic.model

import com.ixvavik.aiczmj.network.bean.ComicAsset

/**
 * One selectable image of the asset set-up pages (library, my assets, local upload).
 */
data class AiComicConfigImageItem(
    val id: String,
    val name: String,
    val imageUrl: String,
    val prompt: String = "",
    val asset: ComicAsset? = null
)

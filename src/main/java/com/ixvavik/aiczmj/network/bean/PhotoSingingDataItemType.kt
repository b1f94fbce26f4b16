package com.ixvavik.aiczmj.network.bean

/**
 * A photo-singing template type.
 */
data class PhotoSingingDataItemType(
    val childtypeid: String? = null
)

package com.ixvavik.aiczmj.network.bean

/**
 * A photo-singing template; childtypeid lists its type ids, comma separated.
 */
data class PhotoSingingDataItem(
    val childtypeid: String? = null
)

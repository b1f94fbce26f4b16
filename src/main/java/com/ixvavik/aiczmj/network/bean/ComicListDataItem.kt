package com.ixvavik.aiczmj.network.bean

import java.io.Serializable

/**
 * One example of the AI comic feed (1303). It travels to the detail page as a Serializable extra.
 */
data class ComicListDataItem(
    var name: String? = null,
    var prompt: String? = null,
    var coverurl: String? = null,
    var videourl: String? = null,
    var playvideourl: String? = null,
    var videoresolution: String? = null,
    var videoratio: String? = null,
    var viewcount: String? = null,
    var style: String? = null,
    var styleid: String? = null
) : Serializable

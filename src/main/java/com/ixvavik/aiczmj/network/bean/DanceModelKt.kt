/*
 * Defines the fixed list of two dance modes offered for selection. Each mode has a title, a
 * description stating its points cost, two icon images and a background image.
 */
package com.ixvavik.aiczmj.network.bean

val danceModels = listOf(

    // 标准模式
    DanceModel(
        title = "标准模式",
        desc = "优秀的美学风格化能力，20积分/次",
        icon1 = "https://cdn.media.example/wxapp/aixz/isnewczy/icon/2xp.png",
        icon2 = "https://cdn.media.example/wxapp/aixz/isnewczy/icon/2xs.png",
        bgImageUrl = "https://cdn.media.example/wxapp/aixz/kyd/newIcon/dance1.png"
    ),

    // 高级模式
    DanceModel(
        title = "高级模式",
        desc = "逼真度极高，具备丰富的细节层次，160积分/次",
        icon1 = "https://cdn.media.example/wxapp/aixz/isnewczy/icon/2xp.png",
        icon2 = "https://cdn.media.example/wxapp/aixz/isnewczy/icon/2xs.png",
        bgImageUrl = "https://cdn.media.example/wxapp/aixz/kyd/newIcon/dance.png"
    )
)

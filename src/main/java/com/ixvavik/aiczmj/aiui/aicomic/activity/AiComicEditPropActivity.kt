/*
 * Supplies prop-specific values to AiComicConfigBaseActivity, which does all the page work.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

/**
 * 道具配置页。
 */
class AiComicEditPropActivity : AiComicConfigBaseActivity() {
    override val placeholderRes: Int = 0

    override val pageTitle: String = "道具配置"

    /**
     * Type 3 here; roles use 1 and scenes use 2.
     */
    override val assetType: Int = 3
    override val assetLabel: String = "道具"
    override val libraryTabTitle: String = "道具库"
    override val generateTabTitle: String = "生成道具图"
}

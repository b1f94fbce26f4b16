/*
 * Supplies scene-specific values to AiComicConfigBaseActivity, including a name tip but no gender
 * filters.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

/**
 * 场景配置页。
 */
class AiComicEditSceneActivity : AiComicConfigBaseActivity() {
    override val placeholderRes: Int = 0

    override val pageTitle: String = "场景配置"

    /**
     * Type 2, between role (1) and prop (3).
     */
    override val assetType: Int = 2
    override val assetLabel: String = "场景"
    override val libraryTabTitle: String = "场景库"
    override val generateTabTitle: String = "生成场景图"

    override val nameTipText: String = "算法机制会优先引导添加已缺少的场景"
}

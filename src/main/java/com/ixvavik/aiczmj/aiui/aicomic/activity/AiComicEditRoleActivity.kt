/*
 * Supplies role-specific values to AiComicConfigBaseActivity; unlike the prop and scene pages, it
 * also turns on the gender filters.
 */
package com.ixvavik.aiczmj.aiui.aicomic.activity

/**
 * 角色配置页。
 */
class AiComicEditRoleActivity : AiComicConfigBaseActivity() {
    override val placeholderRes: Int = 0

    override val pageTitle: String = "角色配置"

    /**
     * Type 1, distinct from scene (2) and prop (3).
     */
    override val assetType: Int = 1
    override val assetLabel: String = "角色"
    override val libraryTabTitle: String = "角色库"
    override val generateTabTitle: String = "生成角色图"

    /** 角色侧需要显示性别筛选。 */
    override val showGenderFilters: Boolean = true

    override val nameTipText: String = "角色名称修改；请与剧本角色保持一致"
}

package com.ixvavik.aiczmj.aidraw.guide

import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.model.GuidePage

/**
 * 引导页扩展工具类
 *
 * 提供 Controller 的批量设置引导页方法扩展
 */


/**
 * 使用反射将引导页列表写入 Controller 的 guidePages 字段
 *
 * @param guidePageList 要设置的引导页列表
 * @return Controller 本身，方便链式调用
 */
fun Controller.addGuidePages(guidePageList: List<GuidePage>): Controller {
    // Looks up the field on the runtime class only; superclass fields are not searched.
    val guidePagesField = javaClass.getDeclaredField("guidePages")
    // Lifts access checks so a non-public field can be written.
    guidePagesField.isAccessible = true
    // With an empty list the field is left unchanged.
    for (guidePage in guidePageList) {
        guidePagesField[this] = guidePageList
    }
    return this
}

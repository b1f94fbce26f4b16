/*
 * Acts as the ratio dialog's confirm callback: it stores the chosen position in CommonSetting,
 * then posts an EditorState built with "srt" on RxBus under the "refresh" tag.
 */
package com.ixvavik.aiczmj.aiui.aicomic

import com.ixvavik.aiczmj.editor.EditorState
import com.ixvavik.aiczmj.utils.CommonSetting
import com.hwangjr.rxbus.RxBus

object VideoRatioSelectListener : (VideoSettingRatioDialog.RatioSelection) -> Unit {
    override operator fun invoke(selection: VideoSettingRatioDialog.RatioSelection) {
        saveSelection(selection)
    }

    private fun saveSelection(selection: VideoSettingRatioDialog.RatioSelection) {
        CommonSetting.instance().setVideoRadioPosition(selection.position)
        var state = EditorState("srt")
        RxBus.get().post("refresh", state)
    }
}

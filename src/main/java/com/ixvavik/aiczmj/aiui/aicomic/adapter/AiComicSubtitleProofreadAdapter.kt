package com.ixvavik.aiczmj.aiui.aicomic.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.network.bean.SubTitlesText
import java.util.Locale

/**
 * One editable row per subtitle line, with its start time; edits go straight into the item.
 */
class AiComicSubtitleProofreadAdapter :
    BaseQuickAdapter<SubTitlesText, BaseViewHolder>(R.layout.item_ai_comic_subtitle_proofread) {

    fun getSubTitles(): List<SubTitlesText> = data

    override fun convert(holder: BaseViewHolder, item: SubTitlesText) {
        holder.setText(R.id.tv_subtitle_index, "${holder.layoutPosition + 1}")
        holder.setText(R.id.tv_subtitle_time, formatTime(item.startTime))
        val editText = holder.getView<EditText>(R.id.et_subtitle_text)
        // A recycled row still holds the watcher of its previous item, so it is removed first.
        (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        editText.setText(item.text)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                item.text = s?.toString().orEmpty()
            }
        }
        editText.addTextChangedListener(watcher)
        editText.tag = watcher
    }

    // Milliseconds as mm:ss.SSS, e.g. 61500 -> 01:01.500
    private fun formatTime(millis: Long): String =
        String.format(Locale.US, "%02d:%02d.%03d", millis / 60000, millis / 1000 % 60, millis % 1000)
}

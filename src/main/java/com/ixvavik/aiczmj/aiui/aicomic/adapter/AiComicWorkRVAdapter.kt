/*
 * Binds work-task beans into list cards, choosing which views to show from each task's numeric
 * status. convert first hides and resets every optional view. One branch of its when then reveals
 * the parts for that status: the cover and save action for finished work, a state panel with a
 * progress bar and remaining-time hint for queued or generating work, and an edit action for the
 * draft and rejected states. Progress comes from the reported percentage when it parses. Otherwise
 * it is estimated from the time since start or creation against the estimated duration, with a cap
 * per task.
 */
package com.ixvavik.aiczmj.aiui.aicomic.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.aidraw.GenerationPhase
import com.ixvavik.aiczmj.network.bean.WorkTaskBean3
import com.ixvavik.baseutils.image.ImageLoader
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs

class AiComicWorkRVAdapter : BaseQuickAdapter<WorkTaskBean3, AiComicWorkRVAdapter.Holder>(R.layout.item_ai_comic_work_card) {

    init {
        // Registers these three views so their clicks reach the adapter's child click listener,
        // where the host tells them apart by view id; the edit and save views only get clicks in
        // the states where convert makes them visible.
        addChildClickViewIds(R.id.iv_more, R.id.err_tv, R.id.tvWorkDownLoad)
    }

    /**
     * Looks up every card view once when the holder is built, so convert can set them on each bind
     * without repeated lookups.
     */
    class Holder(view: View) : BaseViewHolder(view) {
        val nameTv: TextView = getView(R.id.tv_name)
        val statusTv: TextView = getView(R.id.tv_status)
        val descTv: TextView = getView(R.id.tv_desc)
        val statusTagTv: TextView = getView(R.id.tv_status_tag)
        val estimatedTv: TextView = getView(R.id.tvEstimatedDuration)
        val progressLayout: View = getView(R.id.layout_progress)
        val progressBar: ProgressBar = getView(R.id.pb_generate_progress)
        val progressPercentTv: TextView = getView(R.id.tv_progress_percent)
        val infoTv: TextView = getView(R.id.tv_info)
        val actionsLayout: View = getView(R.id.layout_actions)
        val errTv: TextView = getView(R.id.err_tv)
        val downloadTv: TextView = getView(R.id.tvWorkDownLoad)
        val coverIv: ImageView = getView(R.id.iv)
        val statePanel: View = getView(R.id.ll_state_placeholder)
        val stateIconIv: ImageView = getView(R.id.iv_state_icon)
        val moreIv: ImageView = getView(R.id.iv_more)
    }

    /**
     * Called only after convert has hidden the panel and status text; it shows both and sets the
     * icon and label, leaving the progress row to bindGenerateProgress.
     */
    private fun bindStateCard(holder: Holder, iconRes: Int, statusText: String) {
        holder.statePanel.visibility = View.VISIBLE
        holder.statusTv.visibility = View.VISIBLE
        holder.stateIconIv.setImageResource(iconRes)
        holder.statusTv.text = statusText
    }

    /**
     * One value from calculateFakeProgress feeds both the bar and the percent label, so the two
     * always agree.
     */
    private fun bindGenerateProgress(holder: Holder, bean: WorkTaskBean3) {
        val realProgress = calculateFakeProgress(bean)
        holder.progressLayout.visibility = View.VISIBLE
        holder.progressBar.progress = realProgress
        holder.progressPercentTv.text = "$realProgress%"
    }

    // Uses the reported progress if present, otherwise estimates it from the elapsed time.
    private fun calculateFakeProgress(bean: WorkTaskBean3): Int {
        // A value like " 42% " parses to 42. Text that is still not an integer once the percent
        // sign is stripped, such as a decimal, yields null and falls through to the time estimate.
        val reportedProgress = bean.taskProgress
            ?.trim()
            ?.replace("%", "")
            ?.toIntOrNull()
        if (reportedProgress != null) {
            // Capped at 99, so a reported value never shows 100%; negative values show as 0.
            return reportedProgress.coerceIn(0, 99)
        }

        // The estimate must be a plain whole number of seconds here; any unit or sentence text
        // turns it into 0, and the card then shows 1%.
        val estimatedSeconds = bean.estimatedDuration
            ?.trim()
            ?.toLongOrNull()
            ?: 0L
        if (estimatedSeconds <= 0L) {
            return 1
        }

        // Falls back to createTime only when startTime is blank or matches none of the patterns.
        val startTime = parseTaskStartTimeMillis(bean.startTime).takeIf { it > 0L }
            ?: parseTaskStartTimeMillis(bean.createTime)
        if (startTime <= 0L) {
            return 1
        }

        // Clamped at 0 so a start time ahead of the device clock gives 0 elapsed seconds instead
        // of negative progress.
        val elapsedSeconds = ((System.currentTimeMillis() - startTime) / 1000L).coerceAtLeast(0L)
        val targetProgress = getTaskMaxProgress(bean.id)
        // Scales elapsed time onto 0..cap. With 100 estimated seconds, 50 elapsed and a cap of 95,
        // this is 50*95/100 = 47; at 200 seconds it would be 190, which is then clamped to 95.
        val realProgress = (elapsedSeconds * targetProgress / estimatedSeconds).toInt()

        // The floor of 1 keeps the bar visibly started. The ceiling is the per-task cap, so the
        // value stalls there once a task outruns its estimate.
        return realProgress.coerceIn(1, targetProgress)
    }

    private fun formatCreateTime(rawTime: String?): String {
        val normalized = rawTime?.trim().orEmpty()
        if (normalized.isEmpty()) return ""
        // Turns dashes into dots and widens only the first space, the gap before the time, to two
        // spaces.
        return normalized
            .replace("-", ".")
            .replaceFirst(" ", "  ")
    }

    private fun buildProgressHint(bean: WorkTaskBean3, status: Int): String {
        // Uses estimatedDuration only when newEstimatedDuration is null or blank after trimming.
        val remainingText = bean.newEstimatedDuration?.trim().orEmpty()
            .ifEmpty { bean.estimatedDuration?.trim().orEmpty() }
        if (remainingText.isNotEmpty()) {
            // Makes the text start with the remaining-time prefix. The longer wait prefix is
            // checked first because it also starts with the shorter estimate prefix, which would
            // otherwise match and leave the wait wording in place.
            return when {
                remainingText.startsWith("预计等待") -> remainingText.replaceFirst("预计等待", "预计剩余")
                remainingText.startsWith("预计") -> remainingText.replaceFirst("预计", "预计剩余 ")
                else -> "预计剩余 $remainingText"
            }
        }
        // With no text at all, status 3 gets a calculating message and every other status a
        // generating one.
        return if (status == 3) "预计剩余计算中" else "预计剩余生成中"
    }

    private fun parseTaskStartTimeMillis(value: String?): Long {
        val raw = value?.trim().orEmpty()
        if (raw.isEmpty()) return 0L

        // Tried in order with the default locale and time zone, and the first pattern that parses
        // wins.
        val patterns = arrayOf(
            "yyyy-MM-dd HH:mm:ss",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy.MM.dd HH:mm:ss"
        )
        for (pattern in patterns) {
            try {
                // Text in another separator style throws ParseException and moves on to the next
                // pattern; parse reads only a prefix, so anything after the seconds is ignored.
                return SimpleDateFormat(pattern, Locale.getDefault()).parse(raw)?.time ?: 0L
            } catch (e: Exception) {
                // try the next pattern
            }
        }
        // No pattern matched; callers treat 0 as a missing time.
        return 0L
    }

    // Per-task progress cap between 90 and 99.
    private fun getTaskMaxProgress(taskId: String?): Int {
        // hashCode % 10 lies in -9..9, and abs maps it to 0..9. A null id gives 90, and String
        // hashing is fixed, so a card keeps the same cap across rebinds.
        return 90 + abs((taskId?.hashCode() ?: 0) % 10)
    }

    /**
     * Resets every optional view before branching, because holders are reused for other items and
     * a finished card's cover or buttons would otherwise stay on a queued one.
     */
    override fun convert(@androidx.annotation.NonNull holder: Holder, item: WorkTaskBean3) {
        holder.nameTv.text = item.taskName?.trim()?.takeIf { it.isNotEmpty() } ?: "未命名作品"
        holder.descTv.text = formatCreateTime(item.createTime)
        holder.statusTagTv.visibility = View.VISIBLE
        holder.infoTv.text = "可预览、保存，也支持后续继续编辑。"
        holder.coverIv.visibility = View.GONE
        holder.statePanel.visibility = View.GONE
        holder.statusTv.visibility = View.GONE
        holder.estimatedTv.visibility = View.GONE
        holder.progressLayout.visibility = View.GONE
        holder.progressBar.progress = 0
        holder.progressPercentTv.text = "0%"
        holder.actionsLayout.visibility = View.GONE
        holder.errTv.visibility = View.GONE
        holder.downloadTv.visibility = View.GONE
        holder.moreIv.visibility = View.GONE
        // Icons are cleared too, since only some branches set them.
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(holder.errTv, 0, 0, 0, 0)
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(holder.downloadTv, 0, 0, 0, 0)

        // A null status becomes -1 and lands in the else branch.
        when (item.status ?: -1) {
            1 -> {
                holder.statusTagTv.text = "已完成"
                holder.infoTv.text = "作品已生成完成，建议尽快保存到相册。"
                holder.actionsLayout.visibility = View.VISIBLE
                holder.coverIv.visibility = View.VISIBLE
                holder.moreIv.visibility = View.VISIBLE
                holder.downloadTv.visibility = View.VISIBLE
                holder.downloadTv.text = "保存到相册"
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(holder.downloadTv, R.drawable.ic_ai_work_action_export, 0, 0, 0)
                ImageLoader.with(context)
                    .placeholder(R.mipmap.ic_work_df)
                    .load(item.coverUrl)
                    .into(holder.coverIv)
            }

            2 -> {
                holder.statusTagTv.text = "生成中"
                holder.infoTv.text = "系统正在处理当前作品，请稍候。"
                bindStateCard(holder, R.drawable.ic_ai_work_state_generating, "生成中...")
                bindGenerateProgress(holder, item)
                holder.estimatedTv.visibility = View.VISIBLE
                holder.estimatedTv.text = buildProgressHint(item, 2)
            }

            3 -> {
                holder.statusTagTv.text = "排队中"
                holder.infoTv.text = "当前任务正在排队，生成开始后会自动更新。"
                bindStateCard(holder, R.drawable.ic_ai_work_state_generating, "排队中...")
                // Queued tasks use the same progress estimate as generating ones.
                bindGenerateProgress(holder, item)
                holder.estimatedTv.visibility = View.VISIBLE
                holder.estimatedTv.text = buildProgressHint(item, 3)
            }

            5 -> {
                holder.statusTagTv.text = "待编辑"
                holder.infoTv.text = "作品草稿已保存，可继续补充内容。"
                holder.actionsLayout.visibility = View.VISIBLE
                bindStateCard(holder, R.drawable.ic_ai_work_state_pending, "待编辑")
                holder.moreIv.visibility = View.VISIBLE
                holder.errTv.visibility = View.VISIBLE
                holder.errTv.text = "编辑"
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(holder.errTv, R.drawable.ic_ai_work_action_edit, 0, 0, 0)
            }

            // Status 0 shows the same state label and edit action as status 5 and differs only in
            // its tag and info text.
            0 -> {
                holder.statusTagTv.text = "待调整"
                holder.infoTv.text = "当前作品未通过，可查看原因后重新编辑。"
                holder.actionsLayout.visibility = View.VISIBLE
                bindStateCard(holder, R.drawable.ic_ai_work_state_pending, "待编辑")
                holder.moreIv.visibility = View.VISIBLE
                holder.errTv.visibility = View.VISIBLE
                holder.errTv.text = "编辑"
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(holder.errTv, R.drawable.ic_ai_work_action_edit, 0, 0, 0)
            }

            else -> {
                // Other statuses are judged by the cover. Without one, the card shows as in
                // progress under the current phase name; with one, it is bound exactly like status
                // 1.
                if (item.coverUrl.isNullOrBlank()) {
                    holder.statusTagTv.text = "处理中"
                    holder.infoTv.text = "任务状态更新中，请稍候查看进度。"
                    bindStateCard(holder, R.drawable.ic_ai_work_state_generating, GenerationPhase.CURRENT_PHASE_NAME)
                    bindGenerateProgress(holder, item)
                    holder.estimatedTv.visibility = View.VISIBLE
                    // Status 3 never reaches this branch, so an empty hint here always reads as
                    // generating.
                    holder.estimatedTv.text = buildProgressHint(item, item.status ?: -1)
                } else {
                    holder.statusTagTv.text = "已完成"
                    holder.infoTv.text = "作品已生成完成，建议尽快保存到相册。"
                    holder.actionsLayout.visibility = View.VISIBLE
                    holder.coverIv.visibility = View.VISIBLE
                    holder.moreIv.visibility = View.VISIBLE
                    holder.downloadTv.visibility = View.VISIBLE
                    holder.downloadTv.text = "保存到相册"
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(holder.downloadTv, R.drawable.ic_ai_work_action_export, 0, 0, 0)
                    ImageLoader.with(context)
                        .placeholder(R.mipmap.ic_work_df)
                        .load(item.coverUrl)
                        .into(holder.coverIv)
                }
            }
        }
    }
}

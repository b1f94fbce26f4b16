/*
 * Renders a list of comic assets as cards inside a RecyclerView. Each card's image area depends on
 * the asset's status: a loading animation, a failure panel, the confirmed image, or an undrafted
 * placeholder. Holders are reused, so binding first resets the image, overlays and listeners
 * before applying the new state, and recycling clears any pending image load. Taps on a card, its
 * action button or its delete icon go to caller-supplied callbacks. updateData swaps the whole
 * list and can change the asset type, which sets the fallback labels and whether aliases appear.
 */
package com.ixvavik.aiczmj.aiui.aicomic.adapter

import android.app.Activity
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixvavik.aiczmj.aiui.aicomic.helper.DialogHelper
import com.ixvavik.aiczmj.R
import com.ixvavik.aiczmj.network.bean.ComicAsset

import pl.droidsonroids.gif.GifImageView

/**
 * The delete icon needs both showDelete and canShowDelete to allow it for a given asset. onClick
 * receives the asset itself, while onDelete receives only a row index.
 */
class ComicAssetAdapter(
    private var dataList: List<ComicAsset>,
    private var assetType: Int = 0,
    private val showDelete: Boolean = true,
    private val canShowDelete: (ComicAsset) -> Boolean = { true },
    private val onClick: (ComicAsset) -> Unit,
    private val onDelete: (Int) -> Unit
) : RecyclerView.Adapter<ComicAssetAdapter.ViewHolder>() {

    // 0: character, 1: scene, 2: prop
    private fun assetTypeLabel(): String = when (assetType) {
        0 -> "角色"
        1 -> "场景"
        2 -> "道具"
        else -> "资产"
    }

    // A negative type, including the default of -1, keeps the current asset type.
    // notifyDataSetChanged rebinds every row, so each row's labels, alias visibility and delete
    // index are recomputed.
    fun updateData(list: List<ComicAsset>, type: Int = -1) {
        dataList = list
        if (type >= 0) assetType = type
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ai_comic_asset, parent, false)
        return ViewHolder(view)
    }

    // Clearing the Glide request stops an image that is still loading from landing in a holder
    // that is about to show another asset. Stopping the loading GIF here keeps the animation from
    // running on idle holders.
    override fun onViewRecycled(holder: ViewHolder) {
        val context = holder.itemView.context
        holder.stopLoading()
        com.bumptech.glide.Glide.with(context).clear(holder.ivAsset)
        holder.ivAsset.setImageDrawable(null)
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val asset = dataList[position]
        val context = holder.itemView.context
        // A null or blank name falls back to the type label, so the name text is never empty.
        val name = asset.assetName?.takeIf { !it.isBlank() } ?: assetTypeLabel()
        holder.tvName.text = name
        val alias = asset.assetAlias?.trim()?.toString().orEmpty()
        // Aliases appear only for asset type 0. For example, an alias of "  " trims to blank and
        // hides the alias view.
        val aliasText = if (assetType == 0 && !alias.isBlank()) {
            "别名：$alias"
        } else {
            ""
        }
        holder.tvAlias.visibility = if (aliasText.isBlank()) View.GONE else View.VISIBLE
        holder.tvAlias.text = aliasText

        // A reused holder still carries the last asset's image, overlays and failure listener.
        // Everything is cleared here so that only the branch below decides what is visible.
        com.bumptech.glide.Glide.with(context).clear(holder.ivAsset)
        holder.ivAsset.setImageDrawable(null)

        holder.stopLoading()
        holder.ivAsset.visibility = View.GONE
        holder.llLoading.visibility = View.GONE
        holder.llUndrafted.visibility = View.GONE
        holder.llFailed.visibility = View.GONE
        holder.tvFailReasonButton.setOnClickListener(null)
        // status 2: generating, 3: generated, 4: failed
        when (asset.status) {
            2 -> {
                holder.llLoading.visibility = View.VISIBLE
                holder.startLoading()
            }
            4 -> {
                holder.llFailed.visibility = View.VISIBLE
                holder.tvFailReasonButton.setOnClickListener {
                    // If the view's context is not an Activity, the tap does nothing, because the
                    // dialog needs an Activity.
                    val activity = context as? Activity ?: return@setOnClickListener
                    DialogHelper.showConfirmDialog(
                        activity,
                        "失败原因",
                        asset.reason?.takeIf { !it.isBlank() } ?: "生成失败，请稍后重试"
                    )
                }
            }
            3 -> {
                val affirmAsset = asset.affirmAssetImg
                // A generated asset with a blank confirmed image shows the same placeholder as an
                // undrafted asset.
                if (!affirmAsset.isBlank()) {
                    holder.ivAsset.visibility = View.VISIBLE
                    com.bumptech.glide.Glide.with(context)
                        .load(affirmAsset)
                        .centerCrop()
                        .into(holder.ivAsset)
                } else {
                    holder.llUndrafted.visibility = View.VISIBLE
                }
            }
            else -> {
                holder.llUndrafted.visibility = View.VISIBLE
            }
        }

        // Assets with status 2 never show delete, whatever the two flags say.
        val deleteVisible = showDelete && canShowDelete(asset) && asset.status != 2
        holder.ivDelete.visibility = if (deleteVisible) View.VISIBLE else View.GONE
        if (deleteVisible) {
            holder.ivDelete.setOnClickListener {
                // This is the position captured when the row was bound. The caller receives an
                // index into dataList, not the asset.
                onDelete(position)
            }
        } else {
            holder.ivDelete.setOnClickListener(null)
        }

        // For status 2, the action button gets the disabled background and secondary color.
        // Neither the button nor the card responds to taps.
        val actionEnabled = asset.status != 2
        val actionText = "${assetTypeLabel()}配置"
        holder.tvAction.text = actionText
        holder.tvAction.setBackgroundResource(
            if (actionEnabled) R.drawable.bg_ai_comic_script_action_primary
            else R.drawable.bg_ai_comic_asset_action_disabled
        )
        holder.tvAction.setTextColor(
            ContextCompat.getColor(
                context,
                if (actionEnabled) R.color.white else R.color.ai_comic_home_secondary
            )
        )
        // The button's compound drawable is tinted with the same color as its text, so the icon
        // matches the enabled or disabled look.
        TextViewCompat.setCompoundDrawableTintList(
            holder.tvAction,
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    if (actionEnabled) R.color.white else R.color.ai_comic_home_secondary
                )
            )
        )

        if (actionEnabled) {
            holder.tvAction.setOnClickListener { onClick(asset) }
        } else {
            holder.tvAction.setOnClickListener(null)
        }

        if (actionEnabled) {
            holder.itemView.setOnClickListener { onClick(asset) }
        } else {
            holder.itemView.setOnClickListener(null)
        }
    }

    // All child views are looked up once per holder, so the layout must contain every one of these
    // ids.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAsset: ImageView = itemView.findViewById(R.id.iv_asset)
        val llLoading: FrameLayout = itemView.findViewById(R.id.ll_loading)
        val ivLoading: GifImageView = itemView.findViewById(R.id.iv_loading)
        val llUndrafted: FrameLayout = itemView.findViewById(R.id.ll_undrafted)
        val llFailed: FrameLayout = itemView.findViewById(R.id.ll_failed)
        val ivFailed: ImageView = itemView.findViewById(R.id.iv_failed)
        val ivDelete: ImageView = itemView.findViewById(R.id.iv_delete)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvAlias: TextView = itemView.findViewById(R.id.tv_alias)
        val tvAction: TextView = itemView.findViewById(R.id.tv_action)
        val tvFailReasonButton: TextView = itemView.findViewById(R.id.tv_fail_reason_button)

        /**
         * Setting the GIF resource is what starts the animation. stopLoading clears it on every
         * bind and recycle, so only status-2 rows animate.
         */
        fun startLoading() {
            ivLoading.setImageResource(R.drawable.ai_comic_asset_item_loading)
        }

        fun stopLoading() {
            ivLoading.setImageDrawable(null)
        }
    }
}

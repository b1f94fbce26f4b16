package com.ixvavik.aiczmj.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Image loading with Glide.
 */
object GlideUtils {

    /**
     * The placeholder shows while loading and when the load fails; circle crops to a circle.
     */
    fun loadImage(context: Context, url: String?, imageView: ImageView, placeholder: Int, circle: Boolean) {
        var options = RequestOptions().placeholder(placeholder).error(placeholder)
        if (circle) {
            options = options.circleCrop()
        }
        Glide.with(context).load(url).apply(options).into(imageView)
    }
}

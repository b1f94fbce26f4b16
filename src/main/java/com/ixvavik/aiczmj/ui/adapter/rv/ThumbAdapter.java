/*
 * Shows a strip of frames taken from one video file. Each item's time picks a frame, and loadThumb
 * asks Glide to decode that frame from videoPath as a bitmap. videoPath is shared by every row and
 * is read at bind time. Rows already bound keep their frames until they are rebound.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.TextBean;

import java.security.MessageDigest;
import java.util.List;

import logging.core.util.AppLogger;

public class ThumbAdapter extends BaseQuickAdapter<TextBean, ThumbAdapter.ThumbViewHolder> {

    private String videoPath;

    public ThumbAdapter(@Nullable List<TextBean> data) {
        super(R.layout.item_thumb, data);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    static class ThumbViewHolder extends BaseViewHolder {
        final ImageView thumbView = findView(R.id.item_thumb_iv);

        public ThumbViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void convert(@NonNull ThumbViewHolder helper, TextBean item) {
        // The item's time is multiplied by 1000 and truncated to a long, so 2.5 becomes 2500.
        // Glide's frameOf receives that value as microseconds.
        loadThumb(getContext(),videoPath,helper.thumbView, (long) (item.time*1000f));
    }

    @SuppressLint("CheckResult")
    public void loadThumb(final Context context, String path, ImageView imageView, long frameTimeMicros) {
        AppLogger.debug("frameTimeMicros = " + frameTimeMicros);

        RequestOptions requestOptions = RequestOptions
                .frameOf(frameTimeMicros);
        requestOptions.set(com.bumptech.glide.load.resource.bitmap.VideoDecoder.FRAME_OPTION, 3);
        // The transformation returns the bitmap unchanged. Its only effect is the text it adds to
        // Glide's disk cache key.
        requestOptions.transform(new BitmapTransformation() {
                    @Override
                    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                        return toTransform;
                    }

                    @Override
                    public void updateDiskCacheKey(MessageDigest messageDigest) {
                        try {
                            // The added key text depends only on the package name, so it is the
                            // same for every thumbnail. An encoding error is only printed, and the
                            // text is then left out of the key.
                            messageDigest.update((context.getPackageName() + "RotateTransform").getBytes("utf-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

        ((RequestBuilder<Bitmap>)Glide.with(context)
                .asBitmap().load(path).override(800,800))
                .apply(requestOptions)
                .into(imageView);
    }
}

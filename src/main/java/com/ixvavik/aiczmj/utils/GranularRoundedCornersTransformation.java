/*
 * A Glide bitmap transformation that rounds each corner with its own radius in pixels and leaves
 * the drawing to TransformationUtils.roundedCorners. Glide caches transformed results by key, so
 * equals, hashCode and updateDiskCacheKey are all derived from the four radii. Two instances with
 * the same radii share memory and disk cache entries, and any change to a radius gives a different
 * key.
 */
package com.ixvavik.aiczmj.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * A Glide transformation with its own corner radius (px) for each corner.
 */
public class GranularRoundedCornersTransformation extends BitmapTransformation {

    /**
     * The class name goes into hashCode and the disk key so these keys differ from other
     * transformations built on similar numbers.
     */
    private static final String ID = "com.ixvavik.aiczmj.utils.GranularRoundedCornersTransformation";

    private final float topLeft;
    private final float topRight;
    private final float bottomRight;
    private final float bottomLeft;

    public GranularRoundedCornersTransformation(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The bitmap keeps its own size and only its corners change; each radius is used in the
        // order top-left, top-right, bottom-right, bottom-left.
        return TransformationUtils.roundedCorners(pool, toTransform, topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GranularRoundedCornersTransformation)) {
            return false;
        }
        GranularRoundedCornersTransformation other = (GranularRoundedCornersTransformation) o;
        // Compares all four radii exactly with ==, the same values hashCode and the disk key are
        // built from.
        return topLeft == other.topLeft && topRight == other.topRight
                && bottomRight == other.bottomRight && bottomLeft == other.bottomLeft;
    }

    @Override
    public int hashCode() {
        int hash = ID.hashCode();
        hash = 31 * hash + Float.floatToIntBits(topLeft);
        hash = 31 * hash + Float.floatToIntBits(topRight);
        hash = 31 * hash + Float.floatToIntBits(bottomRight);
        return 31 * hash + Float.floatToIntBits(bottomLeft);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Four floats of 4 bytes each fill the 16-byte buffer; changing this layout changes every
        // key, so disk cache entries written before would no longer match.
        messageDigest.update(ByteBuffer.allocate(16).putFloat(topLeft).putFloat(topRight)
                .putFloat(bottomRight).putFloat(bottomLeft).array());
    }
}

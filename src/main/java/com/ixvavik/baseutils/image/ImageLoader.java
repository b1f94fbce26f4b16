/*
 * Fluent Glide wrapper. with() makes a fresh loader for each request, and the option methods only
 * record placeholder, circle and bitmap choices in fields. into() turns those choices into Glide
 * RequestOptions and starts the load, so it must be called last. asCircle and transform("circle")
 * set the same flag.
 */
package com.ixvavik.baseutils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading: ImageLoader.with(context).placeholder(..).asCircle().load(url).into(view)
 */
public class ImageLoader {

    private final Context context;
    private Object model;
    private int placeholder;
    private boolean circle;
    private boolean bitmap;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /**
     * Starts a plain request with no options.
     */
    public ImageLoader request() {
        return this;
    }

    /**
     * Shown while loading and when the load fails.
     */
    public ImageLoader placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public ImageLoader asCircle() {
        circle = true;
        return this;
    }

    public ImageLoader asBitmap() {
        bitmap = true;
        return this;
    }

    /**
     * "circle" crops to a circle; other names apply nothing.
     */
    public ImageLoader transform(String name) {
        if ("circle".equals(name)) {
            circle = true;
        }
        return this;
    }

    public ImageLoader load(Object model) {
        this.model = model;
        return this;
    }

    public void into(ImageView imageView) {
        RequestOptions options = new RequestOptions();
        // A value of 0 means no placeholder; the same resource also serves as the error image.
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        if (circle) {
            options = options.circleCrop();
        }
        // Glide.with binds the request to the lifecycle of the given context.
        RequestManager manager = Glide.with(context);
        if (bitmap) {
            // asBitmap makes Glide decode to a still Bitmap, so animated images show only their
            // first frame.
            manager.asBitmap().load(model).apply(options).into(imageView);
        } else {
            manager.load(model).apply(options).into(imageView);
        }
    }
}

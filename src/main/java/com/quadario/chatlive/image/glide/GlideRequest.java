package com.quadario.chatlive.image.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.graphics.Bitmap;

/**
 * A Glide request with the app's options: {@link #asCircle()} and {@link #applyOptions()}; the
 * usual options keep this type so they chain.
 */
public class GlideRequest<T> extends RequestBuilder<T> {

    GlideRequest(Glide glide, RequestManager requestManager, Class<T> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @Override
    public GlideRequest<T> load(String url) {
        return (GlideRequest<T>) super.load(url);
    }

    @NonNull
    @Override
    public GlideRequest<T> placeholder(int resourceId) {
        return (GlideRequest<T>) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    public GlideRequest<T> error(int resourceId) {
        return (GlideRequest<T>) super.error(resourceId);
    }

    @NonNull
    @Override
    public GlideRequest<T> centerCrop() {
        return (GlideRequest<T>) super.centerCrop();
    }

    @NonNull
    @Override
    public GlideRequest<T> circleCrop() {
        return (GlideRequest<T>) super.circleCrop();
    }

    @NonNull
    @Override
    public GlideRequest<T> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<T>) super.transform(transformation);
    }

    /** Cropped to a circle. */
    public GlideRequest<T> asCircle() {
        return circleCrop();
    }

    /** The app's usual options: centered crop, cached as fetched and as shown. */
    public GlideRequest<T> applyOptions() {
        return (GlideRequest<T>) centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /** Same as {@link #applyOptions()}. */
    public GlideRequest<T> applyDefaultOptions() {
        return applyOptions();
    }
}

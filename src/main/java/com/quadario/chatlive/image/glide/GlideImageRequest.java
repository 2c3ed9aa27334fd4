/*
 * Pairs a Glide RequestManager with its context, so that load returns the app's GlideRequest type,
 * on which asCircle and applyOptions chain. asBitmap returns a plain Glide builder without those
 * options.
 */
package com.quadario.chatlive.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Starts Glide requests for one view, fragment or activity (see {@link GlideImageLoader}).
 */
public class GlideImageRequest {

    private final RequestManager requestManager;
    private final Context context;

    GlideImageRequest(RequestManager requestManager, Context context) {
        this.requestManager = requestManager;
        this.context = context;
    }

    public GlideRequest<Drawable> load(String url) {
        // Each call builds a new GlideRequest on the held manager, so the load follows that
        // manager's lifetime.
        return new GlideRequest<>(Glide.get(context), requestManager, Drawable.class, context).load(url);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return requestManager.asBitmap();
    }
}

package com.quadario.chatlive.image.glide;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Entry to Glide bound to the lifetime of a view, fragment, activity or context.
 */
public final class GlideImageLoader {

    private GlideImageLoader() {
    }

    public static GlideImageRequest with(View view) {
        return new GlideImageRequest(Glide.with(view), view.getContext());
    }

    public static GlideImageRequest with(Fragment fragment) {
        return new GlideImageRequest(Glide.with(fragment), fragment.requireContext());
    }

    public static GlideImageRequest with(FragmentActivity activity) {
        return new GlideImageRequest(Glide.with(activity), activity);
    }

    public static GlideImageRequest with(Context context) {
        return new GlideImageRequest(Glide.with(context), context);
    }

    /** Shows the picture at url in the view. */
    public static void load(ImageView view, String url) {
        with(view).load(url).into(view);
    }
}

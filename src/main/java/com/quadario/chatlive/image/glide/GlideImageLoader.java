package com.quadario.chatlive.image.glide;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.quadario.chatlive.databus.DataBus;

import java.util.Collections;

/**
 * Entry to Glide bound to the lifetime of a view, fragment, activity or context.
 */
public final class GlideImageLoader {

    /** The lifecycle of a fragment that is gone: none. */
    private static final Lifecycle NO_LIFECYCLE = new Lifecycle() {
        @Override
        public void addListener(LifecycleListener listener) {
        }

        @Override
        public void removeListener(LifecycleListener listener) {
        }
    };

    private GlideImageLoader() {
    }

    public static GlideImageRequest with(View view) {
        return new GlideImageRequest(Glide.with(view), view.getContext());
    }

    /** A fragment that is gone (an observer that outlived it) gets a request that loads nothing. */
    public static GlideImageRequest with(Fragment fragment) {
        if (fragment.getActivity() == null) {
            Context context = DataBus.getInstance().getAppContext();
            RequestManager none = new RequestManager(Glide.get(context), NO_LIFECYCLE, Collections::emptySet, context);
            none.pauseRequests();
            none.onDestroy();
            return new GlideImageRequest(none, context);
        }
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

package com.quadario.chatlive.image;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads pictures into Fresco views, decoded at the size they are shown (a dimension resource for
 * width and height) with a placeholder picture for loading and failure.
 */
public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Loads url into the view, decoded at widthRes x heightRes (dimension resources, 0 for the
     * full size), showing placeholderRes (0 for none) until it arrives or when it fails.
     */
    public void load(SimpleDraweeView view, int placeholderRes, int widthRes, int heightRes, String url) {
        if (view == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (placeholderRes != 0) {
            hierarchy.setPlaceholderImage(placeholderRes, ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setFailureImage(placeholderRes, ScalingUtils.ScaleType.CENTER_CROP);
        }
        if (TextUtils.isEmpty(url)) {
            view.setController(null);
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        int width = widthRes == 0 ? 0 : view.getResources().getDimensionPixelSize(widthRes);
        int height = heightRes == 0 ? 0 : view.getResources().getDimensionPixelSize(heightRes);
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest request = builder.build();
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build());
    }

    /** Loads url at widthRes x heightRes with no placeholder. */
    public void load(SimpleDraweeView view, int widthRes, int heightRes, String url) {
        load(view, 0, widthRes, heightRes, url);
    }

    /**
     * Loads url into the view decoded at widthPx x heightPx (0 for the full size), showing
     * placeholderRes while loading and failureRes when it fails (0 for none).
     */
    public void display(SimpleDraweeView view, String url, int placeholderRes, int failureRes, int widthPx, int heightPx) {
        if (view == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (placeholderRes != 0) {
            hierarchy.setPlaceholderImage(placeholderRes, ScalingUtils.ScaleType.CENTER_CROP);
        }
        if (failureRes != 0) {
            hierarchy.setFailureImage(failureRes, ScalingUtils.ScaleType.CENTER_CROP);
        }
        if (TextUtils.isEmpty(url)) {
            view.setController(null);
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        if (widthPx > 0 && heightPx > 0) {
            builder.setResizeOptions(new ResizeOptions(widthPx, heightPx));
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(builder.build())
                .build());
    }

    /** Shows a drawable resource. */
    public void loadResource(SimpleDraweeView view, int drawableRes) {
        view.setActualImageResource(drawableRes);
    }
}

package com.quadario.chatlive.image.factory;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.piasy.biv.view.ImageViewFactory;

import java.io.File;

/**
 * Views of the picture browser: still pictures in the library's zoomable view, animated ones
 * (GIF) in an image view that Glide plays.
 */
public class AppImageViewFactory extends ImageViewFactory {

    @Override
    protected View createAnimatedImageView(Context context, int imageType, int initScaleType) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return view;
    }

    @Override
    public void loadAnimatedContent(View view, int imageType, File imageFile) {
        if (view instanceof ImageView) {
            Glide.with(view).load(imageFile).into((ImageView) view);
        }
    }
}

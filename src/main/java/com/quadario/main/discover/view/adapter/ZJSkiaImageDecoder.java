/*
 * SkiaImageDecoder subclass that decodes the image normally and then returns a blurred copy made
 * through Glide with BlurTransformation(50).
 */
package com.quadario.main.discover.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.davemorrissey.labs.subscaleview.decoder.SkiaImageDecoder;
import jp.wasabeef.glide.transformations.BlurTransformation;
import com.quadario.chatlive.image.glide.GlideImageLoader;

public class ZJSkiaImageDecoder extends SkiaImageDecoder {

    @Override
    public Bitmap decode(Context context, Uri uri) throws Exception {
        Bitmap bitmap = super.decode(context, uri);
        // Re-decode the bitmap through a blur transformation
        return GlideImageLoader.with(context).asBitmap().load(bitmap).transform(new BlurTransformation(50)).submit().get();
    }
}

/*
 * Creates a placeholder drawable for an image URL and fills it in when Glide delivers the bitmap.
 * Width is scaled to keep the bitmap's aspect ratio at a fixed height.
 */
package com.quadario.chatlive.stream.view.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class UrlSpanDrawableLoader {
    private String url;
    private Context context;
    private TextView textView;
    /**
     * Target height in pixels of the drawn image.
     */
    private int size;

    public UrlSpanDrawableLoader(Context c, TextView t, int size, String url) {
        this.context = c;
        this.textView = t;
        this.size = size;
        this.url = url;
    }

    public BitmapDrawable loadDrawable() {
        // Returned right away, before the image arrives; the caller embeds it and it draws nothing
        // until the callback fills it.
        final SpanDrawable spanDrawable = new SpanDrawable();
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Width follows the aspect ratio at the given height: a 200×100 bitmap with size
                // 40 gives bounds 80×40.
                float ratio = resource.getWidth() / (float)resource.getHeight();
                BitmapDrawable imgDrawable = new BitmapDrawable(context.getResources(), resource);
                imgDrawable.setBounds(0, 0, (int)(size*ratio), size);
                // Both drawables get the same bounds so the span keeps the image's width in the
                // text layout.
                spanDrawable.setBounds(0, 0, (int)(size*ratio), size);
                spanDrawable.drawable = imgDrawable;
                imgDrawable.invalidateSelf();
                // The text is set again so the layout re-measures the span and draws the newly assigned bitmap.
                textView.setText(textView.getText());
            }
        });
        return spanDrawable;
    }
}

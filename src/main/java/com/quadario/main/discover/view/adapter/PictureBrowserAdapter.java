/*
 * Pages through a list of image URLs, inflating one page with a BigImageView for each position. At
 * page creation the shared blur flag decides whether a private-album mask covers the image. Inside
 * the loader's cache callbacks it also decides whether the view decodes with ZJSkiaImageDecoder,
 * which blurs, or with the plain SkiaImageDecoder. getItemPosition always returns POSITION_NONE,
 * so notifyDataSetChanged from either URL update method rebuilds every page. A tap on an image
 * reaches the OnPhotoClickListener when one is set.
 */
package com.quadario.main.discover.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.davemorrissey.labs.subscaleview.decoder.SkiaImageDecoder;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.quadario.chatlive.image.factory.AppImageViewFactory;
import com.quadario.chatlive.log.AppLog;
import com.quadario.main.R;

import java.io.File;
import java.util.ArrayList;

public class PictureBrowserAdapter extends PagerAdapter {


    private ArrayList<String> imageUrls;
    private Context context;
    private boolean blur = false;
    private OnPhotoClickListener listener;

    /**
     * The URLs are copied into a list the adapter owns, so later changes to the caller's list do
     * not reach the pager.
     */
    public PictureBrowserAdapter(Context context, ArrayList<String> urls) {
        super();
        this.context = context;
        imageUrls = new ArrayList<>();
        imageUrls.addAll(urls);
    }

    /**
     * No notify happens here. The flag affects pages created afterwards, plus any loader callback
     * that fires afterwards, because the callbacks read the field when they run.
     */
    public void setBlur(boolean blur) {
        this.blur = blur;
    }

    /**
     * Keeps the caller's list itself, so a later updateImageUrls clears and refills that same
     * list.
     */
    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its inflated root view.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so the pager destroys and re-instantiates all pages after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = View.inflate(context, R.layout.zj_libmain_layout_item_picture_browser, null);
        ImageView mPlaceholderView = (ImageView) view.findViewById(R.id.placeholder_view);
        View mPrivateAlbumMask = view.findViewById(R.id.private_album_mask);
        final BigImageView photoView = (BigImageView) view.findViewById(R.id.iv_photo_view);
        photoView.setImageViewFactory(new AppImageViewFactory());
        photoView.setImageLoaderCallback(new ImageLoader.Callback() {
            @Override
            public void onCacheHit(int imageType, File file) {
                // The decoder class is chosen on cache hit or miss, from the blur value current at
                // that moment.
                AppLog.log("===", "isBlur = %s", Boolean.valueOf(blur));
                if (blur) {
                    photoView.getSSIV().setBitmapDecoderClass(ZJSkiaImageDecoder.class);
                } else {
                    photoView.getSSIV().setBitmapDecoderClass(SkiaImageDecoder.class);
                }
                // On a cache hit the placeholder is hidden straight away; after a cache miss it
                // stays until onSuccess.
                mPlaceholderView.setVisibility(View.GONE);
            }

            @Override
            public void onCacheMiss(int imageType, File file) {
                if (blur) {
                    photoView.getSSIV().setBitmapDecoderClass(ZJSkiaImageDecoder.class);
                } else {
                    photoView.getSSIV().setBitmapDecoderClass(SkiaImageDecoder.class);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(File file) {
                mPlaceholderView.setVisibility(View.GONE);
            }

            @Override
            public void onFail(Exception e) {
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPhotoClick();
                }
            }
        });
        // The mask is shown only for blurred pages.
        mPrivateAlbumMask.setVisibility(blur ? View.VISIBLE : View.GONE);
        photoView.showImage(Uri.parse(imageUrls.get(position)));
        // The page view must be added to the container and returned, so that isViewFromObject
        // matches it and destroyItem can remove it.
        container.addView(view);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Replaces the contents of whichever list the adapter currently holds, in place, and rebuilds
     * the pages.
     */
    public void updateImageUrls(ArrayList<String> urls) {
        imageUrls.clear();
        imageUrls.addAll(urls);
        notifyDataSetChanged();
    }

    public void setPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoClickListener {
        void onPhotoClick();
    }

}

/*
 * Shows the first image of a dynamic post in a single image view, sized to fit a box as wide as
 * the screen minus twice dp_12 and 240/337 of that width tall. bindData stores the model, gathers
 * its image URLs through collectImageUrls, then sizes and loads the first image; it hides the
 * whole layout when there are no images. Tapping the image calls openImagePreview with index 0.
 */
package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.main.R;

import java.util.ArrayList;

public class SingleColumnLayout extends DynamicImageLayout implements View.OnClickListener {

    private SimpleDraweeView imageView;

    private final int MIN_SIZE = 100;

    private int availableWidth ;
    private int availableHeight ;
    private int horizontalPadding ;

    public SingleColumnLayout(Context context) {
        super(context);
        init();
    }

    public SingleColumnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleColumnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SingleColumnLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init() {
        setOrientation(VERTICAL);
        imageUrls =new ArrayList<>(1);
        View view = View.inflate(getContext(), R.layout.zj_libmain_layout_single_image, this);
        imageView =   view.findViewById(R.id.iv);
        horizontalPadding=getResources().getDimensionPixelSize(R.dimen.dp_12);
        // The box is computed once at construction from the screen width; with a width of 1080 and
        // a padding of 36, it is 1008 by 717 (241920/337 truncated).
        availableWidth=UiUtils.getScreenWidth(getContext())-horizontalPadding*2;
        availableHeight=availableWidth*240/337;

        imageView.setOnClickListener(this);
    }

    @Override
    public void bindData(DynamicListModel.DataBean.DynamicModel dynamicModel) {
        this.dynamicModel = dynamicModel;
        if (dynamicModel != null && dynamicModel.img != null && dynamicModel.img.size() > 0) {
            collectImageUrls(dynamicModel);
            setImageSize(dynamicModel.img.get(0));
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setImageSize(DynamicListModel.DataBean.DynamicModel.ImgBean imgBean) {
        int originalWidth = imgBean.width;
        int originalHeight = imgBean.height;
        int height, width;
        width = availableWidth;
        height = availableHeight;
        // A width or height that is zero or negative skips scaling, leaving the full box size
        // before the minimum clamp.
        if (originalWidth > 0 && originalHeight > 0) {
            if (originalWidth > width && originalHeight > height) {
                //两边都缩放
                if (originalWidth * height >= width * originalHeight) {
                    height = originalHeight * width / originalWidth;
                } else {
                    width = originalWidth * height / originalHeight;
                }
            } else if (originalWidth > width && originalHeight <= height) {
                //只缩放宽度
                height = originalHeight * width / originalWidth;
            } else if (originalWidth <= width && originalHeight > height) {
                //只缩放高度
                width = originalWidth * height / originalHeight;
            } else {
                //不缩放
                width = originalWidth;
                height = originalHeight;
            }
        }
        // The clamp comes after scaling and can change the ratio: 3000x150 scales to 1008x50, then
        // the height is raised to 100.
        if (width < MIN_SIZE) {
            width = MIN_SIZE;
        }
        if (height < MIN_SIZE) {
            height = MIN_SIZE;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
        // The loader is given the image's original dimensions, not the computed view size.
        ImageLoader.getInstance().display(imageView,imgBean.simg,R.drawable.icon_default_dynamic, R.drawable.icon_default_dynamic,originalWidth,originalHeight);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv) {
            openImagePreview(0);
        }
    }
}

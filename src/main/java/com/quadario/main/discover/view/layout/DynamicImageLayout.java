/*
 * Base for the discover-feed media blocks. Each subclass inflates its own grid and creates
 * imageUrls. In bindData it stores dynamicModel and fills imageUrls, and a tap on a cell calls
 * openImagePreview with that cell's index. The shared margin and gap are read before any subclass
 * constructor body runs, so subclass sizing can rely on them.
 */
package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.router.Router;
import com.quadario.main.R;

import java.util.ArrayList;

public abstract class DynamicImageLayout extends LinearLayout {

    protected int sideMargin;
    protected int columnGap;
    protected ArrayList<String> imageUrls;
    protected DynamicListModel.DataBean.DynamicModel dynamicModel;

    public DynamicImageLayout(Context context) {
        super(context);
    }

    public DynamicImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DynamicImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    {
        // This instance initializer runs in every constructor right after the LinearLayout super
        // call, so sideMargin and columnGap are set before a subclass calls initViews.
        sideMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
        columnGap = getResources().getDimensionPixelSize(R.dimen.dp_5);

    }

    /**
     * A subclass must create imageUrls before calling this, since the field starts out null.
     */
    protected void collectImageUrls(DynamicListModel.DataBean.DynamicModel dynamicModel) {

        // Clearing first stops a reused view from appending one post's urls onto the last post's
        // urls. A null or empty img list leaves imageUrls empty.
        imageUrls.clear();
        if (dynamicModel.img != null && dynamicModel.img.size() > 0) {

            for (DynamicListModel.DataBean.DynamicModel.ImgBean imgBean : dynamicModel.img) {
                imageUrls.add(imgBean.bimg);
            }
        }
    }


    public abstract void bindData(DynamicListModel.DataBean.DynamicModel dynamicModel);


    protected void openImagePreview(int position) {
        // The position indexes imageUrls, which holds each img entry's bimg in list order, while
        // the grids display simg.
        Router.openImagePreview(dynamicModel.uid, imageUrls, position, 1);
    }
}

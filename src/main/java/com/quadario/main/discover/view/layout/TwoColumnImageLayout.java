/*
 * Shows a post's pictures as a two-by-two grid of square cells. initViews sizes the cells from the
 * screen width, the inherited side margin and one column gap, and attaches one click handler to
 * all four cells. bindData fills two cells and hides the second row for two images, or fills all
 * four cells and shows both rows for four. A tap opens the shared preview at the tapped cell's
 * index.
 */
package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 双列图片布局
 */

public class TwoColumnImageLayout extends DynamicImageLayout implements View.OnClickListener {

    private int cellSize;
    private int contentWidth;
    private LinearLayout row1Layout, row2Layout;
    private SimpleDraweeView image1, image2, image3, image4;


    public TwoColumnImageLayout(Context context) {
        super(context);

        initViews();
    }

    public TwoColumnImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TwoColumnImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public TwoColumnImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {

        setOrientation(LinearLayout.VERTICAL);

        // The capacity of four matches the four cells.
        imageUrls = new ArrayList<>(4);
        //初始化显示图片宽高

        contentWidth = UiUtils.getScreenWidth(getContext()) - sideMargin * 2;
        // Example: a 1080 px screen with sideMargin 36 gives contentWidth 1008. With columnGap 15,
        // each cell is (1008 - 15) / 2 = 496 px after integer division.
        cellSize = (contentWidth - columnGap) / 2;
        // Passing this as the parent attaches both rows directly under this vertical layout.
        View rootView = View.inflate(getContext(), R.layout.zj_libmain_layout_two_column_image, this);
        row1Layout = rootView.findViewById(R.id.ll_1);
        row2Layout = rootView.findViewById(R.id.ll_2);
        image1 = rootView.findViewById(R.id.iv_1);
        image2 = rootView.findViewById(R.id.iv_2);
        image3 = rootView.findViewById(R.id.iv_3);
        image4 = rootView.findViewById(R.id.iv_4);

        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        image4.setOnClickListener(this);


    }


    @Override
    public void bindData(DynamicListModel.DataBean.DynamicModel dynamicModel) {

        // The model is stored before the null checks, so a later tap uses the last model bound,
        // even null.
        this.dynamicModel = dynamicModel;

        if (dynamicModel == null) {
            return;
        }


        if (dynamicModel.img == null || dynamicModel.img.size() <= 0) {
            return;
        }

        int imageCount = dynamicModel.img.size();
        collectImageUrls(dynamicModel);
        // Only counts 2 and 4 change the views. Any other count keeps the previous cells and rows,
        // although imageUrls has already been refreshed above.
        switch (imageCount) {
            case 2:
                bindImage(image1, dynamicModel.img.get(0).simg);
                bindImage(image2, dynamicModel.img.get(1).simg);
                // The visibility checks avoid redundant setVisibility calls when a recycled view
                // is rebound.
                if (row1Layout.getVisibility() != View.VISIBLE) {
                    row1Layout.setVisibility(View.VISIBLE);
                }
                // With two images, the second row is hidden so only cells one and two show.
                if (row2Layout.getVisibility() != View.GONE) {
                    row2Layout.setVisibility(View.GONE);
                }

                break;
            case 4:
                bindImage(image1, dynamicModel.img.get(0).simg);
                bindImage(image2, dynamicModel.img.get(1).simg);
                bindImage(image3, dynamicModel.img.get(2).simg);
                bindImage(image4, dynamicModel.img.get(3).simg);
                if (row1Layout.getVisibility() != View.VISIBLE) {
                    row1Layout.setVisibility(View.VISIBLE);
                }
                if (row2Layout.getVisibility() != View.VISIBLE) {
                    row2Layout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }


    }

    /**
     * 设置图片尺寸，加载网络图片
     */
    public void bindImage(SimpleDraweeView image, String url) {
        // Unlike the three-column bindImage, this never changes the cell's visibility. When
        // cellSize is 0, the cell keeps its inflated size.
        ViewGroup.LayoutParams params = image.getLayoutParams();
        if (cellSize != 0) {
            params.height = cellSize;
            params.width = cellSize;
            image.setLayoutParams(params);

        }

        ImageLoader
                .getInstance()
                .display(image, url, R.drawable.icon_default_dynamic, R.drawable.icon_default_dynamic, cellSize, cellSize);

    }


    @Override
    public void onClick(View v) {
        List<DynamicListModel.DataBean.DynamicModel.ImgBean>
                imageList;
        imageList = dynamicModel.img;
        int id = v.getId();
        // Ids map to zero-based indexes into imageUrls, so iv_3 opens the third url.
        if (id == R.id.iv_1) {
            openImagePreview(0);
        } else if (id == R.id.iv_2) {
            openImagePreview(1);
        } else if (id == R.id.iv_3) {
            openImagePreview(2);
        } else if (id == R.id.iv_4) {
            openImagePreview(3);
        }


    }
}

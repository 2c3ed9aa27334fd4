/*
 * Lays out a post's pictures as a grid of up to three rows of three square cells. initViews sizes
 * the cells from the screen width minus the inherited margins and gaps, and wires all nine cells
 * to one click handler. bindData uses the image count to choose which cells get images and which
 * rows and cells are shown. onClick turns a tapped cell back into its index for the shared
 * preview. Because views are reused across posts, each bind re-shows or hides cells and rows
 * explicitly instead of trusting earlier state.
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

public class ThreeColumnImageLayout extends DynamicImageLayout implements View.OnClickListener {

    /**
     * Side length in pixels of every square cell, computed once in initViews.
     */
    private int cellSize;
    private int contentWidth;
    private LinearLayout row1Layout, row2Layout, row3Layout;
    private SimpleDraweeView image1, image2, image3, image4, image5, image6, image7, image8, image9;

    public ThreeColumnImageLayout(Context context) {
        super(context);
        initViews();
    }

    public ThreeColumnImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ThreeColumnImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

    }

    public ThreeColumnImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        // Example: a 1080 px screen with sideMargin 36 gives contentWidth 1008. With columnGap 15,
        // each cell is (1008 - 30) / 3 = 326 px, because integer division drops the remainder.
        contentWidth = UiUtils.getScreenWidth(getContext()) - sideMargin * 2;
            //三列布局item大小
        cellSize = (contentWidth - columnGap * 2) / 3;
        // The capacity of nine matches the nine cells, though collectImageUrls adds one url per
        // img entry whatever the count.
        imageUrls = new ArrayList<>(9);

        // Passing this as the parent attaches the inflated rows directly under this vertical
        // LinearLayout, so the ids below are found through the returned root.
        View rootView = View.inflate(getContext(), R.layout.zj_libmain_layout_three_column_image, this);

        row1Layout = rootView.findViewById(R.id.ll_1);
        row2Layout = rootView.findViewById(R.id.ll_2);
        row3Layout = rootView.findViewById(R.id.ll_3);
        image1 = rootView.findViewById(R.id.iv_1);
        image2 = rootView.findViewById(R.id.iv_2);
        image3 = rootView.findViewById(R.id.iv_3);
        image4 = rootView.findViewById(R.id.iv_4);
        image5 = rootView.findViewById(R.id.iv_5);
        image6 = rootView.findViewById(R.id.iv_6);
        image7 = rootView.findViewById(R.id.iv_7);
        image8 = rootView.findViewById(R.id.iv_8);
        image9 = rootView.findViewById(R.id.iv_9);

        // All nine cells share this view as their listener, and onClick tells them apart by id.
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        image4.setOnClickListener(this);
        image5.setOnClickListener(this);
        image6.setOnClickListener(this);
        image7.setOnClickListener(this);
        image8.setOnClickListener(this);
        image9.setOnClickListener(this);
    }

    @Override
    public void bindData(DynamicListModel.DataBean.DynamicModel dynamicModel) {

        // The model is stored before the null checks, so a later tap uses whatever was bound last,
        // even null.
        this.dynamicModel = dynamicModel;

        if (dynamicModel == null) {
            return;
        }


        // With no images, every cell and row stays as the previous bind left it.
        if (dynamicModel.img == null || dynamicModel.img.size() <= 0) {
            return;
        }

        // Urls are refreshed before the switch, so the preview list is updated even for counts the
        // switch does not handle.
        collectImageUrls(dynamicModel);
        int imageCount = dynamicModel.img.size();
        // Only counts 3, 5, 6, 7, 8 and 9 change the views. Counts 1, 2, 4 and above 9 fall to
        // default and leave cells and rows untouched.
        switch (imageCount) {

            // Three images fill the first row only. setRowsVisibility(GONE) keeps row one and
            // hides rows two and three, whose cells keep older content but are not drawn.
            case 3:

                bindImage(image1, dynamicModel.img.get(0).simg);
                bindImage(image2, dynamicModel.img.get(1).simg);
                bindImage(image3, dynamicModel.img.get(2).simg);
                setRowsVisibility(View.GONE);
                break;

            // Five images fill cells 1 to 5. The sixth cell is cleared and hidden, so the second
            // row shows two cells and the third row is hidden.
            case 5:
                bindImage(image1, dynamicModel.img.get(0).simg);
                bindImage(image2, dynamicModel.img.get(1).simg);
                bindImage(image3, dynamicModel.img.get(2).simg);
                bindImage(image4, dynamicModel.img.get(3).simg);
                bindImage(image5, dynamicModel.img.get(4).simg);
                hideImage(image6);
                showTwoRows();
                break;

            // With six images, bindImage re-shows image6 if a five-image post hid it earlier.
            case 6:
                bindImage(image1, dynamicModel.img.get(0).simg);
                bindImage(image2, dynamicModel.img.get(1).simg);
                bindImage(image3, dynamicModel.img.get(2).simg);
                bindImage(image4, dynamicModel.img.get(3).simg);
                bindImage(image5, dynamicModel.img.get(4).simg);
                bindImage(image6, dynamicModel.img.get(5).simg);
                showTwoRows();
                break;

            // Seven images put only image7 in the third row, and cells 8 and 9 are cleared and
            // hidden.
            case 7:
                bindImage(image1, dynamicModel.img.get(0).simg);
                bindImage(image2, dynamicModel.img.get(1).simg);
                bindImage(image3, dynamicModel.img.get(2).simg);
                bindImage(image4, dynamicModel.img.get(3).simg);
                bindImage(image5, dynamicModel.img.get(4).simg);
                bindImage(image6, dynamicModel.img.get(5).simg);
                bindImage(image7, dynamicModel.img.get(6).simg);
                hideImage(image8);
                hideImage(image9);
                setRowsVisibility(View.VISIBLE);
                break;

            case 8:
                bindImage(image1, dynamicModel.img.get(0).simg);
                bindImage(image2, dynamicModel.img.get(1).simg);
                bindImage(image3, dynamicModel.img.get(2).simg);
                bindImage(image4, dynamicModel.img.get(3).simg);
                bindImage(image5, dynamicModel.img.get(4).simg);
                bindImage(image6, dynamicModel.img.get(5).simg);
                bindImage(image7, dynamicModel.img.get(6).simg);
                bindImage(image8, dynamicModel.img.get(7).simg);
                hideImage(image9);
                setRowsVisibility(View.VISIBLE);
                break;

            // With nine images, bindImage re-shows cells 8 and 9 if an earlier bind hid them.
            case 9:
                bindImage(image1, dynamicModel.img.get(0).simg);
                bindImage(image2, dynamicModel.img.get(1).simg);
                bindImage(image3, dynamicModel.img.get(2).simg);
                bindImage(image4, dynamicModel.img.get(3).simg);
                bindImage(image5, dynamicModel.img.get(4).simg);
                bindImage(image6, dynamicModel.img.get(5).simg);
                bindImage(image7, dynamicModel.img.get(6).simg);
                bindImage(image8, dynamicModel.img.get(7).simg);
                bindImage(image9, dynamicModel.img.get(8).simg);
                setRowsVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

    }

    /**
     * Shows the first two rows and hides the third, for five- and six-image posts. Each check
     * skips setVisibility when the row is already in the wanted state.
     */
    private void showTwoRows() {

        if (row1Layout.getVisibility() != View.VISIBLE) {
            row1Layout.setVisibility(View.VISIBLE);

        }

        if (row2Layout.getVisibility() != View.VISIBLE) {
            row2Layout.setVisibility(View.VISIBLE);

        }
        if (row3Layout.getVisibility() != GONE) {
            row3Layout.setVisibility(GONE);
        }
    }

    /**
     * Row one is always shown, and the argument applies to rows two and three together. GONE
     * therefore gives a one-row grid and VISIBLE a three-row grid.
     */
    private void setRowsVisibility(int visibility) {

        if (row1Layout.getVisibility() != View.VISIBLE) {
            row1Layout.setVisibility(View.VISIBLE);
        }

        if (row2Layout.getVisibility() != visibility) {
            row2Layout.setVisibility(visibility);


        }
        if (row3Layout.getVisibility() != visibility) {
            row3Layout.setVisibility(visibility);
        }
    }

    private void hideImage(SimpleDraweeView image) {

        // Resource 0 clears the cell's current picture before the cell is hidden.
        image.setImageResource(0);
        //防止重复setvisibility
        if (image.getVisibility() == View.VISIBLE) {
            image.setVisibility(GONE);
        }

    }

    /**
     * Re-shows the cell first, because hideImage may have hidden it during an earlier bind. It
     * then forces the square size and loads the url at that size.
     */
    public void bindImage(SimpleDraweeView image, String url) {
        if (image.getVisibility() != View.VISIBLE) {
            image.setVisibility(View.VISIBLE);
        }

        ViewGroup.LayoutParams params = image.getLayoutParams();
        // Layout params are overridden only when a size was computed. A cellSize of 0 keeps the
        // inflated size.
        if (cellSize != 0) {
            params.height = cellSize;
            params.width = cellSize;
            image.setLayoutParams(params);
        }
        loadImage(image, url, cellSize, cellSize);

    }

    /**
     * Passes the same default drawable for both of the loader's drawable arguments, and the
     * requested size as the last two.
     */
    private void loadImage(SimpleDraweeView iv, String url, int width, int height) {
        ImageLoader
                .getInstance()
                .display(iv, url, R.drawable.icon_default_dynamic, R.drawable.icon_default_dynamic, width, height);
    }

    @Override
    public void onClick(View v) {


        // Each cell id maps to its zero-based index in imageUrls, so iv_5 opens position 4.
        int id = v.getId();
        if (id == R.id.iv_1) {
            openImagePreview(0);
        } else if (id == R.id.iv_2) {
            openImagePreview(1);
        } else if (id == R.id.iv_3) {
            openImagePreview(2);
        } else if (id == R.id.iv_4) {
            openImagePreview(3);
        } else if (id == R.id.iv_5) {
            openImagePreview(4);
        } else if (id == R.id.iv_6) {
            openImagePreview(5);
        } else if (id == R.id.iv_7) {
            openImagePreview(6);
        } else if (id == R.id.iv_8) {
            openImagePreview(7);
        } else if (id == R.id.iv_9) {
            openImagePreview(8);
        }
    }


}

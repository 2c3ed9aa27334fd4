/*
 * Shows a video post as a single cover picture whose box size depends on the first image's
 * orientation, and opens the video player when tapped. bindData hides the whole view when there is
 * no image. Otherwise it sizes and loads the cover through setImageSize, then shows the view. The
 * box sizes are fixed dp values, converted to pixels once in initViews.
 */
package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.main.R;

import java.util.ArrayList;

/**
 * 视频动态布局样式
 */
public class VideoDynamicColumnLayout extends DynamicImageLayout implements View.OnClickListener {
    private int portraitHeight;//竖向视频
    private int portraitWidth;
    private int landscapeWidth;
    private int squareSize;
    private SimpleDraweeView imageView;

    public VideoDynamicColumnLayout(Context context) {
        super(context);
        initViews();
    }

    public VideoDynamicColumnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoDynamicColumnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public VideoDynamicColumnLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    protected void initViews() {
        setOrientation(VERTICAL);
        imageUrls=new ArrayList<>(1);
        View rootView  = View.inflate(getContext(), R.layout.zj_libmain_layout_video_dynamic_image, this);
        imageView = rootView.findViewById(R.id.iv);

        //竖向视频的显示的宽高
        portraitWidth=UiUtils.dp2px(getContext(),173f);
        portraitHeight=UiUtils.dp2px(getContext(),230f);

        //横向视频显示的宽度
        landscapeWidth=UiUtils.dp2px(getContext(),255f);//显示的宽

        // squareSize is also used as the height of landscape covers.
        squareSize=UiUtils.dp2px(getContext(),160f);
        imageView.setOnClickListener(this);
    }

    @Override
    public void bindData(DynamicListModel.DataBean.DynamicModel dynamicModel) {

        this.dynamicModel = dynamicModel;
        // A missing model or an empty image list hides the whole block rather than leaving an
        // earlier cover visible.
        if (dynamicModel == null || dynamicModel.img == null || dynamicModel.img.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        // Only the first image entry is used for the cover.
        DynamicListModel.DataBean.DynamicModel.ImgBean imgBean = dynamicModel.img.get(0);
        //检查高宽，确认视频的显示比例
        setImageSize(imgBean);
        setVisibility(View.VISIBLE);

    }
    /**
     * 检查高宽，确认视频的显示比例
     */
    public void setImageSize(DynamicListModel.DataBean.DynamicModel.ImgBean imgBean){
        int imgWidth = imgBean.width;
        int height = imgBean.height;

        int showWidth=0;
        int showHeight=0;
        // When either dimension is 0 or negative, the box stays at 0 by 0.
        if (imgWidth <=0 || height <=0){

        }else {
            // Example: a 1920 by 1080 cover is wider than it is tall, so it gets landscapeWidth by
            // squareSize, which is 255 by 160 dp converted to pixels.
            if (imgWidth>height){//横向视频
                showWidth=landscapeWidth;
                showHeight=squareSize;
            }else if (imgWidth<height){//竖向视频
                showWidth=portraitWidth;
                showHeight=portraitHeight;
            }else {//正方形
                showWidth=squareSize;
                showHeight=squareSize;
            }
        }

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width=showWidth;
        layoutParams.height=showHeight;
        imageView.setLayoutParams(layoutParams);

        // Unlike the grids, this passes the source image's own width and height to the loader, not
        // the box size.
        ImageLoader.getInstance().display(imageView,imgBean.simg
                ,R.drawable.icon_default_dynamic,R.drawable.icon_default_dynamic
                ,imgWidth,height);

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.iv){
            // Plays the video of the model stored by the most recent bindData.
            Router.playVideo(dynamicModel.video);
        }
    }
}

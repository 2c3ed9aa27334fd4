/*
 * Pages through profile covers in a ViewPager, building each page view in code when the pager asks
 * for it. A video cover becomes a PersonalVideoItemLayout that plays the video through Router when
 * tapped. Any other cover becomes a full-size ImageView, loaded with Glide, that opens the avatar
 * preview when tapped. Each view is added to the container and returned as its own key, which
 * isViewFromObject and destroyItem depend on.
 */
package com.quadario.main.user.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;
import com.quadario.chatlive.router.Router;
import com.quadario.main.R;
import com.quadario.main.user.view.layout.PersonalVideoItemLayout;

import java.util.ArrayList;
import java.util.List;
import com.quadario.chatlive.image.glide.GlideImageLoader;

public class PersonalPicsAdapter extends PagerAdapter {

    private List<PersonalCenterInfo.DataBean.CoverBean> covers;
    private Context context;
    /**
     * Handed unchanged to the avatar preview route.
     */
    private String source;

    public PersonalPicsAdapter(Context context, List<PersonalCenterInfo.DataBean.CoverBean> covers, String source) {
        this.covers = covers;
        this.context = context;
        this.source=source;
    }

    @Override
    public int getCount() {
        return covers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item;
        if (covers.get(position).isVideo()){
            PersonalVideoItemLayout personalVideoItemLayout = new PersonalVideoItemLayout(context);
            personalVideoItemLayout.setData(covers.get(position));
            item=personalVideoItemLayout;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.playVideo(covers.get(position).miChatVideo);
                }
            });
        }else {
            ImageView target = new ImageView(context);
            target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            item=target;
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with covers [video, image, image], a tap on position 2 gives list
                    // [image, image] and index 1, so the preview opens on the same picture. A
                    // leading video is bound by the video branch and never reaches this listener,
                    // so index stays at least 0.
                    int index = position;
                    ArrayList<PersonalCenterInfo.DataBean.CoverBean> list = new ArrayList<>();
                    list.addAll(covers);
                    // 预览时去掉排在首位的视频
                    if (covers.get(0).isVideo()) {
                        list.remove(0);
                        index--;
                    }
                    Router.openAvatarPreview(source, list, index, 2);
                }
            });
            // The context is cast to AppCompatActivity, so this adapter must be built with an
            // activity of that type.
            GlideImageLoader.with((AppCompatActivity)context).load(covers.get(position).cover).placeholder(R.drawable.icon_default_dynamic).error(R.drawable.icon_default_dynamic).centerCrop().into(target);

        }
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }
}

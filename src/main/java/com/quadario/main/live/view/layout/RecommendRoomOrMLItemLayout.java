/*
 * Binds one card of a recommendation list, which can show a live room, an ml user or a party
 * entry. bind picks the branch from the item type: 2 goes to bindRoom, 3 to bindMl and 4 to the
 * inline party setup. Any other type leaves the card as the previous bind left it. The same card
 * can be bound again with a different type. Each branch therefore sets the visibility of every
 * overlay it owns, stops animations it does not use and replaces the click listener. This keeps
 * state from an earlier item from leaking into the new one.
 */
package com.quadario.main.live.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.quadario.chatlive.biz2.model.live.RecommendMergeListModel;
import com.quadario.chatlive.image.glide.GlideImageLoader;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.StringUtils;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.chatlive.libcenter.editinfo.util.CountryUtil;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.main.R;

public class RecommendRoomOrMLItemLayout extends CardView {
    private ImageView photoView;
    private TextView titleView;
    private TextView areaView;
    private TextView onlineNumView;
    private RelativeLayout liveOnLayout;
    private RelativeLayout liveOffLayout;
    private ImageView vipIcon;
    private ImageView tagView;
    private LottieAnimationView partyLottie;
    private TextView partyTitleView;
    private ImageView flagView;
    private LottieAnimationView loadingLottie;

    public RecommendRoomOrMLItemLayout(Context context) {
        this(context, null);
    }

    public RecommendRoomOrMLItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendRoomOrMLItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        // Corner radius is converted from 10dp before inflation; the inflated content is added as
        // this card's child.
        this.setRadius(UiUtils.dp2px(getContext(), 10.0f));
        inflate(getContext(), R.layout.zj_libmain_layout_item_room_ml_internal,this);
        photoView = findViewById(R.id.iv_photo);
        titleView = findViewById(R.id.tv_live_name);
        areaView = findViewById(R.id.tv_live_area);
        onlineNumView = findViewById(R.id.tv_live_online_num);
        liveOnLayout = findViewById(R.id.rl_live_on);
        liveOffLayout = findViewById(R.id.rl_live_off);
        vipIcon = findViewById(R.id.iv_list_vip);
        flagView = findViewById(R.id.iv_flag);
        partyTitleView = findViewById(R.id.partyTxtTitle);
        partyLottie = findViewById(R.id.partyImgLottie);
        loadingLottie = findViewById(R.id.lottie_live_loading);
        tagView = findViewById(R.id.iv_tag);
    }

    public void bind(final Fragment fragment, final RecommendMergeListModel.DataBean.ItemsBean bean){
        int dataType = bean.getItemType();
        switch (dataType){
            case 2:
                bindRoom(fragment,bean);
                break;
            case 3:
                bindMl(fragment,bean);
                break;
            case 4:
                // The party entry shows only the party title over a fixed background, so every
                // room and user overlay is hidden and both animations are stopped.
                partyTitleView.setVisibility(View.VISIBLE);
                photoView.setImageResource(R.drawable.party_item_bg);
                vipIcon.setVisibility(View.GONE);
                flagView.setVisibility(View.GONE);
                liveOffLayout.setVisibility(View.GONE);
                liveOnLayout.setVisibility(View.GONE);
                loadingLottie.cancelAnimation();
                partyLottie.setVisibility(View.GONE);
                partyLottie.cancelAnimation();
                tagView.setVisibility(View.GONE);
                setTextViewsVisibility(titleView,areaView,onlineNumView,View.GONE);
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Router.openParty();
                    }
                });
                break;
            default:
                break;
        }

    }

    private void bindMl(Fragment fragment,final RecommendMergeListModel.DataBean.ItemsBean bean){
        // The three text views are made visible together first; the online count is hidden again
        // below, since an ml user has no room count.
        setTextViewsVisibility(titleView,areaView,onlineNumView,View.VISIBLE);
        partyTitleView.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);
        final RecommendMergeListModel.DataBean.ItemsBean.MlBean mlBean = bean.ml;
        String gender = String.valueOf(mlBean.uinfo.gender);
        // The placeholder avatar depends on the user's gender, turned into a string for
        // GenderAvatarRes.
        int avatarRes = GenderAvatarRes.getDefaultAvatar(gender);
        GlideImageLoader.with(fragment).load(mlBean.uinfo.avatar).placeholder(avatarRes).centerCrop().into(photoView);
        onlineNumView.setVisibility(View.GONE);
        flagView.setVisibility(View.VISIBLE);
        liveOffLayout.setVisibility(View.GONE);
        liveOnLayout.setVisibility(View.GONE);
        loadingLottie.cancelAnimation();
        partyLottie.setVisibility(View.GONE);
        partyLottie.cancelAnimation();
        flagView.setImageResource(R.drawable.icon_ml_flag_dynamic);
        titleView.setText( mlBean.uinfo.nick);
        // The country code is resolved to a local name; an empty result falls back to the no_local
        // string.
        String localCountry = CountryUtil.getCountryName(getContext(), mlBean.ctcode);
        if (StringUtils.isNotEmpty(localCountry)) {
            areaView.setText(localCountry);
        } else {
            areaView.setText(getContext().getString(R.string.no_local));
        }
        // svip is checked before vip, so a user with both flags shows only the svip icon.
        if(GenderAvatarRes.isOn(String.valueOf(mlBean.uinfo.svip))){
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(R.drawable.page_svip_icon);
        }else {
            if(GenderAvatarRes.isOn(String.valueOf(mlBean.uinfo.vip))){
                vipIcon.setVisibility(View.VISIBLE);
                vipIcon.setImageResource(R.drawable.page_vip_icon);
            }else {
                vipIcon.setVisibility(View.GONE);
            }
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank uid makes the click do nothing, rather than opening a profile with no
                // id.
                if (TextUtils.isEmpty(mlBean.uid)) {
                    return;
                }
                Router.openProfile(mlBean.uid);
            }
        });
    }

    private void bindRoom(Fragment fragment,final RecommendMergeListModel.DataBean.ItemsBean bean){
        final RecommendMergeListModel.DataBean.ItemsBean.RoomBean room = bean.room;
        setTextViewsVisibility(titleView,areaView,onlineNumView,View.VISIBLE);
        vipIcon.setVisibility(View.GONE);
        partyTitleView.setVisibility(View.GONE);
        // Rooms always use the placeholder for gender "1", whatever the host's gender.
        String gender = "1";
        int avatarRes = GenderAvatarRes.getDefaultAvatar(gender);
        // A non-empty photo wins over the avatar; for example, photo "" with a set avatar loads
        // the avatar.
        String avatar = TextUtils.isEmpty(room.photo) ? room.avatar : room.photo;
        GlideImageLoader.with(fragment).load(avatar).placeholder(avatarRes).centerCrop().into(photoView);
        String tagIcon = room.tagicon;
        // The tag icon is shown only when tagicon is non-empty; otherwise the view is hidden so a
        // tag from a previous bind disappears.
        if(!TextUtils.isEmpty(tagIcon)){
            tagView.setVisibility(View.VISIBLE);
            GlideImageLoader.with(fragment).load(tagIcon).placeholder(avatarRes).centerCrop().into(tagView);
        }else {
            tagView.setVisibility(View.GONE);
        }
        // The party state is checked before the pk state, so a room that is both shows the party
        // flag and animation.
        if(room.ts.isParty()){
            flagView.setVisibility(View.VISIBLE);
            flagView.setImageResource(R.drawable.party_list_icon);
            liveOffLayout.setVisibility(View.GONE);
            liveOnLayout.setVisibility(View.GONE);
            loadingLottie.cancelAnimation();
            partyLottie.setVisibility(View.VISIBLE);
            partyLottie.playAnimation();
            // A party room shows its title and falls back to the host nick when the title is
            // empty.
            if(!TextUtils.isEmpty(room.title)){
                titleView.setText(room.title);
            }else {
                titleView.setText(room.nick);
            }
        }else {
            if(room.ts.isPk()){
                flagView.setVisibility(View.VISIBLE);
                flagView.setImageResource(R.drawable.icon_pk_flag);
                liveOffLayout.setVisibility(View.GONE);
                liveOnLayout.setVisibility(View.GONE);
                loadingLottie.cancelAnimation();
                partyLottie.setVisibility(View.GONE);
                partyLottie.cancelAnimation();
                titleView.setText(room.nick);
            }else{
                titleView.setText(room.nick);
                flagView.setVisibility(View.GONE);
                // Only playstatus "1" counts as live: it shows the live-on layout and plays the
                // loading animation; any other value, null included, shows the live-off layout.
                liveOnLayout.setVisibility("1".equals(room.playstatus) ? VISIBLE : GONE);
                liveOffLayout.setVisibility("1".equals(room.playstatus) ? GONE : VISIBLE);
                partyLottie.setVisibility(View.GONE);
                partyLottie.cancelAnimation();
                if("1".equals(room.playstatus)){
                    loadingLottie.playAnimation();
                }else {
                    loadingLottie.cancelAnimation();
                }
            }
        }
        String country = room.country;
        String place = room.place;
        // The room's country text is used as is, with the no_local string when it is empty.
        if (StringUtils.isNotEmpty(country)) {
            areaView.setText(country);
        } else {
            areaView.setText(getContext().getString(R.string.no_local));
        }
        // The online count is shown in every room state; personnum is set directly as the text.
        onlineNumView.setVisibility(View.VISIBLE);
        onlineNumView.setText(room.personnum);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty uids are ignored; otherwise the live room opens with the room's pull
                // address.
                if (TextUtils.isEmpty(room.uid)) {
                    return;
                }
                Router.openLiveRoom(room.uid,room.pullAddr,"2");
            }
        });

    }

    /**
     * Sets one visibility on the title, area and online-count views together, because the branches
     * above show or hide them as a group.
     */
    private void setTextViewsVisibility(TextView title,TextView area,TextView num,int visible){
        title.setVisibility(visible);
        area.setVisibility(visible);
        num.setVisibility(visible);
    }
}

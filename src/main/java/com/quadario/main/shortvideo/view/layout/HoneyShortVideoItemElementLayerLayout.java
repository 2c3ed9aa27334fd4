/*
 * Widget layer for one short-video item. The constructor inflates its layout and keeps references
 * to the child views. bindData fills those views from an ItemsBean, attaches fresh click listeners
 * and toggles controls by the item's flags. The viewer's uid is read once at construction and
 * decides whether the item is the viewer's own, which hides the follow, call, chat and gift
 * controls. getNumber shortens like counts for display, and findCachedView and clearCache provide
 * a separate id-to-view cache that bindData does not use.
 */
package com.quadario.main.shortvideo.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.airbnb.lottie.LottieAnimationView;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.shortvideo.HoneyShortVideoModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.config.ConfigManager;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.image.glide.GlideImageLoader;
import com.quadario.libuikit.layout.customview.PulsatorLayout;
import com.quadario.main.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Objects;
import com.quadario.libres.GenderAvatarRes;

public final class HoneyShortVideoItemElementLayerLayout extends ConstraintLayout {
    private ImageView mIvCountry;
    private TextView mTvCountryName;
    private TextView mTvNickname;
    private View mLLVideoCall;
    private TextView mTvPrice;
    private ImageView mIvLike;
    private TextView mTvLikeNum;
    private ImageView mIvAvatar;
    private ImageView mIvFollow;
    private ImageView mIvToChat;
    private ImageView mIvLiving;
    private ImageView mIvSendGift;
    private com.quadario.libuikit.layout.customview.PulsatorLayout mPulsatorlayout;
    private com.airbnb.lottie.LottieAnimationView mLottieLike;
    /**
     * The viewer's uid, captured in the constructor. It is null if user info had not loaded yet;
     * bindData compares it with the item's uid.
     */
    @org.jetbrains.annotations.Nullable
    private java.lang.String myUid;
    /**
     * Created lazily by findCachedView and stays null until the first lookup.
     */
    private java.util.HashMap<Integer, View> _$_findViewCache;
    
    @org.jetbrains.annotations.NotNull
    public final ImageView getMIvCountry() {
        return mIvCountry;
    }
    
    /**
     * Each setter swaps a reference that bindData and the getters use from then on; the
     * constructor already fills every one of them.
     */
    public final void setMIvCountry(@org.jetbrains.annotations.NotNull
    ImageView ivCountry) {
        mIvCountry = ivCountry;
    }
    
    @org.jetbrains.annotations.NotNull
    public final TextView getMTvCountryName() {
        return mTvCountryName;
    }
    
    public final void setMTvCountryName(@org.jetbrains.annotations.NotNull
    TextView tvCountryName) {
        mTvCountryName = tvCountryName;
    }
    
    @org.jetbrains.annotations.NotNull
    public final TextView getMTvNickname() {
        return mTvNickname;
    }
    
    public final void setMTvNickname(@org.jetbrains.annotations.NotNull
    TextView tvNickname) {
        mTvNickname = tvNickname;
    }
    
    @org.jetbrains.annotations.NotNull
    public final View getMLLVideoCall() {
        return mLLVideoCall;
    }
    
    public final void setMLLVideoCall(@org.jetbrains.annotations.NotNull
    View llVideoCall) {
        mLLVideoCall = llVideoCall;
    }
    
    @org.jetbrains.annotations.NotNull
    public final TextView getMTvPrice() {
        return mTvPrice;
    }
    
    public final void setMTvPrice(@org.jetbrains.annotations.NotNull
    TextView tvPrice) {
        mTvPrice = tvPrice;
    }
    
    @org.jetbrains.annotations.NotNull
    public final ImageView getMIvLike() {
        return mIvLike;
    }
    
    public final void setMIvLike(@org.jetbrains.annotations.NotNull
    ImageView ivLike) {
        mIvLike = ivLike;
    }
    
    @org.jetbrains.annotations.NotNull
    public final TextView getMTvLikeNum() {
        return mTvLikeNum;
    }
    
    public final void setMTvLikeNum(@org.jetbrains.annotations.NotNull
    TextView tvLikeNum) {
        mTvLikeNum = tvLikeNum;
    }
    
    @org.jetbrains.annotations.NotNull
    public final ImageView getMIvAvatar() {
        return mIvAvatar;
    }
    
    public final void setMIvAvatar(@org.jetbrains.annotations.NotNull
    ImageView ivAvatar) {
        mIvAvatar = ivAvatar;
    }
    
    @org.jetbrains.annotations.NotNull
    public final ImageView getMIvFollow() {
        return mIvFollow;
    }
    
    public final void setMIvFollow(@org.jetbrains.annotations.NotNull
    ImageView ivFollow) {
        mIvFollow = ivFollow;
    }
    
    @org.jetbrains.annotations.NotNull
    public final ImageView getMIvToChat() {
        return mIvToChat;
    }
    
    public final void setMIvToChat(@org.jetbrains.annotations.NotNull
    ImageView ivToChat) {
        mIvToChat = ivToChat;
    }
    
    @org.jetbrains.annotations.NotNull
    public final ImageView getMIvLiving() {
        return mIvLiving;
    }
    
    public final void setMIvLiving(@org.jetbrains.annotations.NotNull
    ImageView ivLiving) {
        mIvLiving = ivLiving;
    }
    
    @org.jetbrains.annotations.NotNull
    public final ImageView getMIvSendGift() {
        return mIvSendGift;
    }
    
    public final void setMIvSendGift(@org.jetbrains.annotations.NotNull
    ImageView ivSendGift) {
        mIvSendGift = ivSendGift;
    }
    
    @org.jetbrains.annotations.NotNull
    public final com.quadario.libuikit.layout.customview.PulsatorLayout getMPulsatorlayout() {
        return mPulsatorlayout;
    }
    
    public final void setMPulsatorlayout(@org.jetbrains.annotations.NotNull
    com.quadario.libuikit.layout.customview.PulsatorLayout pulsatorlayout) {
        mPulsatorlayout = pulsatorlayout;
    }
    
    @org.jetbrains.annotations.NotNull
    public final com.airbnb.lottie.LottieAnimationView getMLottieLike() {
        return mLottieLike;
    }
    
    public final void setMLottieLike(@org.jetbrains.annotations.NotNull
    com.airbnb.lottie.LottieAnimationView lottieLike) {
        mLottieLike = lottieLike;
    }
    
    @org.jetbrains.annotations.Nullable
    public final java.lang.String getMyUid() {
        return myUid;
    }
    
    public final void setMyUid(@org.jetbrains.annotations.Nullable
    java.lang.String myUid) {
        this.myUid = myUid;
    }
    
    /**
     * Safe to call repeatedly on the same instance, for example when a recycled view receives a
     * new item. Every text, image, visibility and listener it touches is set on both sides of each
     * branch, so nothing from the previous item remains. The fragment ties the Glide avatar load
     * to that fragment's lifecycle.
     */
    public final void bindData(@org.jetbrains.annotations.NotNull
    androidx.fragment.app.Fragment fragment, @org.jetbrains.annotations.NotNull
    com.quadario.chatlive.biz2.model.shortvideo.HoneyShortVideoModel.DataBean.ItemsBean itemData) {
        ZjUnifoBean uinfo = itemData.uinfo;
        // The country name here and the flag set further down both derive from the same ctcode.
        mTvCountryName.setText(DataBus.getInstance().getCountryName(getContext(), itemData.ctcode));
        mTvNickname.setText(itemData.uinfo.nick);
        GlideImageLoader.with(fragment).load(itemData.uinfo.avatar).into(mIvAvatar);
        // New listener objects on each bind capture this item's data, so taps act on the item
        // currently shown rather than on one bound earlier.
        mLLVideoCall.setOnClickListener(new VideoCallClickListener(uinfo, itemData));
        mIvToChat.setOnClickListener(new ChatClickListener(uinfo));
        mIvAvatar.setOnClickListener(new AvatarClickListener(itemData));
        // Visibility and start/stop are paired, so the pulse ring's state always matches the
        // item's playstatus flag.
        if (GenderAvatarRes.isOn(itemData.uinfo.playstatus)) {
            mPulsatorlayout.setVisibility(View.VISIBLE);
            mPulsatorlayout.start();
            mIvLiving.setVisibility(View.VISIBLE);
        } else {
            mPulsatorlayout.setVisibility(View.GONE);
            mPulsatorlayout.stop();
            mIvLiving.setVisibility(View.GONE);
        }
        mTvLikeNum.setText(getNumber(itemData.getLikeNum()));
        mIvLike.setVisibility(View.VISIBLE);
        // Only the icon depends on isLiked; the Lottie view is hidden in both branches, so a bind
        // never shows it.
        if (itemData.isLiked) {
            mIvLike.setImageResource(R.drawable.icon_shortvideo_liked);
            mLottieLike.setVisibility(View.GONE);
        } else {
            mIvLike.setImageResource(R.drawable.icon_shortvideo_unlike);
            mLottieLike.setVisibility(View.GONE);
        }
        mIvCountry.setImageResource(com.quadario.libres.CountryFlags.flagResId(getContext(), itemData.ctcode));
        // The value is concatenated without formatting; for example, a videoprice of 60 displays
        // as 60/min.
        mTvPrice.setText(itemData.minfo.videoprice + "/min");
        // Objects.equals tolerates a null myUid. A null myUid against a real item uid means not
        // self, but null against a null item uid counts as self.
        boolean isSelf = Objects.equals(myUid, itemData.uid);
        // Defaults to INVISIBLE, which keeps the entry's space in the layout, and becomes VISIBLE
        // only when both checks below pass.
        int videoCallVisibility = View.INVISIBLE;
        if (isSelf) {
            // GONE removes the follow icon from the layout, while the other three controls stay
            // INVISIBLE and keep their space.
            mIvFollow.setVisibility(View.GONE);
            mLLVideoCall.setVisibility(View.INVISIBLE);
            mIvToChat.setVisibility(View.INVISIBLE);
            mIvSendGift.setVisibility(View.INVISIBLE);
        } else {
            if (itemData.isFollowed) {
                mIvFollow.setVisibility(View.GONE);
            } else {
                mIvFollow.setVisibility(View.VISIBLE);
            }
            // The video call entry is shown only when the item allows it and the config enables it
            if (GenderAvatarRes.isOn(itemData.minfo.ml)) {
                ConfigManager configManager = DataBus.getInstance().getConfigManager();
                if (configManager.isVideoCallEnabled()) {
                    videoCallVisibility = View.VISIBLE;
                }
            }
            mLLVideoCall.setVisibility(videoCallVisibility);
            mIvToChat.setVisibility(View.VISIBLE);
            mIvSendGift.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Values from 10000 up are shown in units of 10000 with suffix w, and values from 1000 up in
     * thousands with suffix k, each with one decimal place. For example, 12345 gives 1.2w, 1500
     * gives 1.5k and 999 stays 999.
     */
    public final java.lang.String getNumber(long number) {
        if (number >= 10000) {
            // DecimalFormat rounds half-even and uses the default locale's decimal separator. So
            // 9999 / 1000.0 = 9.999 displays as 10.0k rather than moving to w, and some locales
            // print a comma.
            DecimalFormat format = new DecimalFormat("##0.0");
            return format.format(number / 10000.0) + "w";
        }
        if (number >= 1000) {
            DecimalFormat format = new DecimalFormat("##0.0");
            return format.format(number / 1000.0) + "k";
        }
        // Anything below 1000, negative values included, is printed unscaled.
        return String.valueOf(number);
    }
    
    public HoneyShortVideoItemElementLayerLayout(@org.jetbrains.annotations.NotNull
    android.content.Context context, @org.jetbrains.annotations.Nullable
    android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first, because the findViewById calls below look up children that
        // exist only once the layout is attached to this view.
        View.inflate(context, R.layout.layout_item_short_honey_video_element, this);
        mIvCountry = (ImageView) findViewById(R.id.iv_country);
        mTvCountryName = (TextView) findViewById(R.id.tv_country_name);
        mTvNickname = (TextView) findViewById(R.id.tv_name);
        mLLVideoCall = findViewById(R.id.ll_video_call);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mIvLike = (ImageView) findViewById(R.id.iv_like);
        mTvLikeNum = (TextView) findViewById(R.id.tv_like_num);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mIvFollow = (ImageView) findViewById(R.id.iv_follow);
        mIvToChat = (ImageView) findViewById(R.id.iv_to_chat);
        mIvLiving = (ImageView) findViewById(R.id.iv_living);
        mIvSendGift = (ImageView) findViewById(R.id.iv_send_gift);
        mPulsatorlayout = (PulsatorLayout) findViewById(R.id.pulsatorlayout);
        mLottieLike = (LottieAnimationView) findViewById(R.id.lottie_like);
        mPulsatorlayout.setScaleXY(0.75F);
        mPulsatorlayout.setRingWidth(1.5F);
        // getValue reads the current value once and later user info changes are not observed, so
        // myUid stays as captured unless setMyUid is called.
        LiveData<UserInfo> data = DataBus.getInstance().getUserInfo();
        UserInfo value = data.getValue();
        myUid = value != null ? value.uid : null;
    }
    
    /**
     * Both shorter constructors delegate with defStyleAttr 0, so all setup runs in one place.
     */
    public HoneyShortVideoItemElementLayerLayout(Context context) {
        this(context, null, 0);
    }
    
    public HoneyShortVideoItemElementLayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Caches each found view by id. A null result is stored but reads back as null, so a missing
     * id is looked up again on every call.
     */
    @org.jetbrains.annotations.Nullable
    public View findCachedView(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = _$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }
    
    /**
     * Empties the cache so later lookups query the view hierarchy again; it does nothing before
     * the first lookup.
     */
    public void clearCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }
}

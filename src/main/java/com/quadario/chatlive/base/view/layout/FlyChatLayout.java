/*
 * Shows room fly-chat messages as barrage rows that slide across the screen, using two row
 * containers that each carry one message at a time. While the view is attached, an observer on the
 * room state's fly chat event queues each message, and showNextChat hands the head of the queue to
 * an idle row, trying barrageTwo first. A row's Boolean tag marks it busy. startBarrage fills the
 * row's views from the message and slides the row across the screen for 15 seconds; when the slide
 * ends it frees the row and pulls the next queued message. A second subscription moves the
 * layout's bottom margin whenever the IM view model reports an operation result.
 */
package com.quadario.chatlive.base.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.im.RoomFlyChat;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.VipNamePlate;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.libgift.anim.GiftAnimUtil;
import com.quadario.libres.LevelBackgrounds;
import com.quadario.libsocket.api.IMSocketBase;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.concurrent.ConcurrentLinkedQueue;

public class FlyChatLayout extends RelativeLayout {

    private RelativeLayout barrageOne;
    private RelativeLayout barrageTwo;

    /**
     * Pending messages in arrival order. The queue is created lazily by the first addChat.
     * showNextChat polls it, and it is only reached through addChat or through an animation that
     * addChat started.
     */
    private ConcurrentLinkedQueue<RoomFlyChat> chatQueue;
    private IMViewModel imViewModel;

    /**
     * These point at the child views of whichever row bindChatView filled last; every bind
     * reassigns them.
     */
    private TextView nameView;
    private RoundedImageView headImage;
    private VipNamePlate vipPlate;
    private TextView messageView;
    private TextView levelView;
    private RelativeLayout levelBg;
    private SimpleDraweeView tailView;


    public FlyChatLayout(Context context) {
        this(context, null);
    }

    public FlyChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlyChatLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        // The context is cast straight to FragmentActivity, so this view can only be built inside
        // one.
        imViewModel = LiveViewModels.getViewModel((FragmentActivity) context, IMViewModel.class);
        inflate(context, R.layout.pl_live_layout_flychat, this);
        bindBarrageViews(context);
    }

    /**
     * Kept in a field so that the same instance subscribed in onAttachedToWindow can be
     * unsubscribed in onDetachedFromWindow.
     */
    Observer chatObserver=new Observer() {
        @Override
        public void onChanged(Object o) {
            addChat((RoomFlyChat) o);
        }
    };

    /**
     * Cached at attach time; updateMargin does nothing until it is non-null.
     */
    private RelativeLayout.LayoutParams layoutParams;

    private void bindBarrageViews(Context context) {
        barrageOne = findViewById(R.id.ll_barrage_one);
        barrageTwo = findViewById(R.id.ll_barrage_two);
        // A false tag means the row is idle. showNextChat unboxes the tag as a boolean, so both
        // tags must be set here before any message arrives.
        barrageOne.setTag(false);
        barrageTwo.setTag(false);
    }

    /**
     * 将弹幕加入队列
     */
    public void addChat(RoomFlyChat chat) {
        if(chatQueue == null) {
            chatQueue = new ConcurrentLinkedQueue<>();
        }

        // Queue first, then try to show. If both rows are busy, the message waits until a row's
        // animation ends and calls showNextChat again.
        chatQueue.offer(chat);
        showNextChat();
    }

    private void showNextChat() {
        // Each call starts at most one message, and barrageTwo takes priority. For example, with
        // both rows idle, two quick messages go first to barrageTwo and then, because barrageTwo
        // is now tagged busy, to barrageOne.
        if (!(boolean) barrageTwo.getTag()) {
            RoomFlyChat barrage = chatQueue.poll();
            if(barrage != null) startBarrage(barrageTwo, barrage);
        } else if (!(boolean) barrageOne.getTag()) {
            RoomFlyChat barrage = chatQueue.poll();
            if(barrage != null) startBarrage(barrageOne, barrage);
        }
    }
    /**
     * 开始飞聊
     */
    private void startBarrage(RelativeLayout barrage, RoomFlyChat chat) {
        // Binding comes before measuring so that the measured width reflects this message's
        // content, and that width sets how far the row travels past the far edge.
        bindChatView(barrage, chat);
        Animation animation = createSlideAnimation(measureWidth(barrage));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                if (barrage != null) {
                    barrage.setVisibility(View.VISIBLE);
                    barrage.setTag(true);
                }
            }
            @Override public void onAnimationEnd(Animation animation) {
                if (barrage != null) {
                    // The row is freed before showNextChat, so the next queued message can reuse
                    // this same row when the other row is still busy.
                    barrage.setVisibility(INVISIBLE);
                    barrage.setTag(false);
                    showNextChat();
                }
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });
        // The row is marked busy at once rather than only in onAnimationStart, so a message that
        // arrives before the animation actually starts cannot claim this row.
        barrage.setTag(true);
        barrage.startAnimation(animation);
    }

    /**
     * 创建动作
     * @param distance  弹幕的宽度
     * @return  滚动动画
     */
    private Animation createSlideAnimation(float distance) {
        // The slide runs from one screen width to the right to the row's own width to the left, so
        // the row enters at the right edge and leaves the screen completely. For example, on a
        // 1080 px screen with a 600 px row, x moves from 1080 to -600 over 15 s.
        TranslateAnimation toLeftAnim = new TranslateAnimation(
                getScreenWidth(getContext()), -distance, 0f, 0f);
        // For Arabic the slide is mirrored: it runs from -screenWidth to +distance, so the row
        // enters from the left.
        if (DataBus.getInstance().getLocaleManager().getLanguage().getValue().equals("ar")){
             toLeftAnim = new TranslateAnimation(
                    -getScreenWidth(getContext()), distance, 0f, 0f);
        }
        toLeftAnim.setDuration(15000L);
        return toLeftAnim;
    }

    /**
     * 绑定弹幕视图
     */
    public void bindChatView(RelativeLayout barrage, RoomFlyChat chat) {
        // The children are looked up on every bind because both rows share these fields.
        nameView = barrage.findViewById(R.id.tv_master_room_dm_name);
        headImage = barrage.findViewById(R.id.iv_room_dm_headimg);
        vipPlate = barrage.findViewById(R.id.vip);
        messageView = barrage.findViewById(R.id.tv_master_room_dm_message);
        levelView = barrage.findViewById(R.id.tv_ulevel);
        levelBg = barrage.findViewById(R.id.rl_ulevel_bg);
        tailView = barrage.findViewById(R.id.iv_tail);

        "ar".equals(DataBus.getInstance().getLocaleManager().getLanguage().getValue());
        // The level badge background is chosen from the sender's level, and the level number is
        // shown as text.
        levelBg.setBackgroundResource(LevelBackgrounds.getUserLevelBg(chat.from.level));
        levelView.setText(chat.from.level + "");
        messageView.setText(chat.msg);
        Glide.with(getContext()).load(chat.from.avatar).into(headImage);
        nameView.setText(chat.from.nick);

        // svip is checked before vip, so a sender with both flags set gets the svip plate and
        // border colour.
        if (1 == chat.from.svip) {
            vipPlate.setVisibility(VISIBLE);
            headImage.setBorderColor(Color.parseColor("#66df27f0"));
            vipPlate.setSvip();
        } else if (chat.from.vip == 1) {
            headImage.setBorderColor(Color.parseColor("#664065ed"));
            vipPlate.setVisibility(VISIBLE);
            vipPlate.setVip();
        } else {
            headImage.setBorderColor(Color.TRANSPARENT);
            vipPlate.setVisibility(INVISIBLE);
        }

        DataBus dataBus = DataBus.getInstance();
        // chat.style is looked up as a gift id in the config. A gift whose sp is "1" gets the gift
        // styling below; otherwise the sender's guard or VIP state picks the background and the
        // tail icon is cleared.
        GiftListModel.DataBean giftBean = dataBus.getConfigManager().getGift(chat.style);
        if (giftBean != null && "1".equals(giftBean.sp)) {
            if (giftBean.taginfo != null) {
                GiftListModel.DataBean.TagInfo config = giftBean.taginfo;
                // Inside the gift branch, a guard background still wins over the gift's bubble
                // colour.
                if (chat.from.isZhiZunGuard()) {
                    messageView.setBackgroundResource(R.drawable.room_chat_bg_guard_zhizun);
                } else if (chat.from.isNormalGuard()) {
                    messageView.setBackgroundResource(R.drawable.room_chat_bg_guard_normal);
                }else {
                    // A rounded bubble with a 20 dp radius in the tag info's colour and no stroke.
                    messageView.setBackground(createBubbleBackground(config.bgcolor, "", 0, UiUtils.dp2px(getContext(), 20)));
                }

                // With no small resource, the tail shows the tag icon if there is one and is
                // cleared otherwise. With a small resource, the icon url is resolved from the gift
                // id and loaded with retries.
                if (TextUtils.isEmpty(giftBean.smallres)) {
                    if (!TextUtils.isEmpty(config.icon)) {
                        ImageLoader.getInstance().load(tailView, R.dimen.dp_34, R.dimen.dp_29, giftBean.taginfo.icon);
                    } else {
                        tailView.setImageResource(0);
                    }
                } else {
                    String smallRes = dataBus.getConfigManager().getIconUrl(giftBean.id);
                    GiftImageLoader imageLoader = new GiftImageLoader();
                    imageLoader.load(smallRes, tailView);
                }
            } else {
                tailView.setImageResource(0);
            }
        } else {
            tailView.setImageResource(0);
            // The order of precedence here is the isZhiZunGuard case, then isNormalGuard, then
            // svip, then vip, then the gift's tag colour, and finally no background.
            if (chat.from.isZhiZunGuard()) {
                messageView.setBackgroundResource(R.drawable.room_chat_bg_guard_zhizun);
            } else if (chat.from.isNormalGuard()) {
                messageView.setBackgroundResource(R.drawable.room_chat_bg_guard_normal);
            } else if (1 == chat.from.svip) {
                messageView.setBackgroundResource(R.drawable.dm_svip_bg);
            } else if (chat.from.vip == 1) {
                messageView.setBackgroundResource(R.drawable.dm_vip_bg);
            }else if(giftBean != null && giftBean.taginfo != null){
                messageView.setBackground(createBubbleBackground(giftBean.taginfo.bgcolor, "", 0, UiUtils.dp2px(getContext(), 20)));
            } else {
                messageView.setBackgroundResource(0);
            }
        }
    }

    /**
     * 加载失败时重试，15秒后停止重试
     */
    class GiftImageLoader {

        /**
         * A new instance is created on each bind, so every message gets its own 15 second window.
         */
        boolean finished = false;

        public void load(final String url, final ImageView view) {
            // Every call, retries included, posts another timer. The first timer still ends the
            // retries 15 s after the first attempt.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finished=true;
                }
            },15000);
            GiftAnimUtil.loadImage(url, view, null, new Runnable() {
                @Override
                public void run() {
                    if (finished) return;
                    load(url,view);
                }
            });
        }
    }

    /**
     * Builds a rectangle with corners of the given radius in px. A stroke is added only when
     * strokeColor is non-empty.
     */
    public GradientDrawable createBubbleBackground(String color, String strokeColor, int strokeWidth, int radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(radius);
        gd.setShape(GradientDrawable.RECTANGLE);
        // A fill colour that Color.parseColor rejects falls back to c_20_black.
        try {
            gd.setColor(Color.parseColor(color));
        } catch (Exception e) {
            gd.setColor(getResources().getColor(R.color.c_20_black));
        }
        if(!TextUtils.isEmpty(strokeColor)) {
            gd.setStroke(strokeWidth, Color.parseColor(strokeColor));
        }
        return gd;
    }


    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Reads the default display's width in pixels, which sets the offset where each slide
        // starts.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 测量view
     */
    public static int measureWidth(View v) {
        // Measures with UNSPECIFIED specs so the result is the row's natural content width, not
        // limited by its parent. A null view gives 0.
        if (v == null) return 0;
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return v.getMeasuredWidth();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The subscription is keyed by the view model's user id and removed in
        // onDetachedFromWindow using the same observer.
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).flyChatEvent.subscribe(chatObserver);
        layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // A true result sets the bottom margin to dp_35 and false sets it to dp_168. The params
        // are read again on each result and reapplied with setLayoutParams so the parent lays the
        // view out again.
        imViewModel.operationResult.subscribe((LifecycleOwner) getContext(), new Observer() {
            @Override
            public void onChanged(Object o) {
                updateMargin((Boolean) o);
            }

            public void updateMargin(Boolean o){
                if(layoutParams != null) {
                    if (o){
                        layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.dp_35);
                    }else{
                        layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.dp_168);
                    }
                    setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Uses the same user id and observer instance as the attach subscription, so the
        // unsubscribe matches it.
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).flyChatEvent.unsubscribe(chatObserver);
        super.onDetachedFromWindow();
    }

}

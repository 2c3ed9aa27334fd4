/*
 * Plays room-entry and guard-purchase effects one at a time. Observers on the IM room state and on
 * broadcast guard events push accepted messages into messageQueue, and showNextMessage takes one
 * whenever busy is false. Guard-tier entries, vehicle entries and Guard messages play through
 * giftPlayView, whose onEnd callbacks clear busy and pull the next message. SVIP entries play a
 * frame animation and clear busy through a delayed MSG_HIDE on handler. setGiftViews must supply
 * the gift view and foreground view before any gift plays, and the context must be a
 * FragmentActivity for the IMViewModel lookup.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.layout.EnterRoomForegroundView;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;
import com.quadario.chatlive.biz2.model.im.Guard;
import com.quadario.chatlive.biz2.model.im.RoomEnter;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.TextSpanHelper;
import com.quadario.chatlive.util.ScreenUtils;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.chatlive.util.anim.FrameAnimPlayer;
import com.quadario.libgift.animator.GiftAnimationListener;
import com.quadario.libgift.animator.GiftAnimatorData;
import com.quadario.libgift.animator.GiftPlayView;
import com.quadario.libgift.view.GiftDataHelper;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.libuikit.widget.SpanBuilder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 通用进入房间布局
 */

public class EnterGifLayout extends RelativeLayout {

    private static final int DISPLAY_DURATION_MS = 3000;
    /**
     * handler treats this value as a request to hide and continue; playSvipCar sends it 2000 ms
     * after its frame animation ends.
     */
    public static final int MSG_HIDE = 10002;

    private RelativeLayout vehicleLayout;
    private LinearLayout carLayout, svipLayout;
    private ImageView vipIcon;
    private TextView carNameView;
    private ImageView svipImage;
    private TextView nameView;


    private View guardWrapper;
    private ImageView guardIcon;
    private TextView guardNicknameView, guardDescView;
    private GiftPlayView giftPlayView;
    private EnterRoomForegroundView foregroundView;
    /**
     * Holds pending RoomEnter and Guard messages in arrival order; it is created lazily by the
     * first enqueueMessage call.
     */
    private LinkedBlockingQueue<BaseRoomMessage> messageQueue;
    /**
     * Set when showNextMessage takes a message and cleared by the gift listeners' onEnd or by
     * hideAndContinue; while it is set, new messages only wait in the queue.
     */
    private boolean busy = false;

    /**
     * The no-argument Handler binds to the constructing thread's looper; this handler handles only
     * MSG_HIDE.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE) {
                hideAndContinue();
            }
        }
    };
    private View vipPersonLayout;
    private Context context;
    private IMViewModel imViewModel;

    public EnterGifLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public EnterGifLayout(Context context) {
        this(context, null);
    }

    public EnterGifLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        imViewModel = LiveViewModels.getViewModel((FragmentActivity) context, IMViewModel.class);
        inflate(context, R.layout.pl_stream_layout_enter_gif, this);
        // The layout stays hidden until an effect starts.
        setVisibility(GONE);
        findViews(context);
    }

    /**
     * giftPlayView and foregroundView are used without null checks in playGuardGift and
     * playEnterGift, so this must be called before the first message arrives.
     */
    public void setGiftViews(GiftPlayView giftPlayView, EnterRoomForegroundView giftCover) {
        this.giftPlayView = giftPlayView;
        this.foregroundView = giftCover;
    }

    private void findViews(Context context) {
        vehicleLayout = (RelativeLayout) findViewById(R.id.rl_user_info_vehicle);
        carLayout = (LinearLayout) findViewById(R.id.enterBannerCarLayout);
        vipIcon = (ImageView) findViewById(R.id.enterBannerCarImg);
        carNameView = (TextView) findViewById(R.id.enterBannerCarTxtName);

        svipLayout = (LinearLayout) findViewById(R.id.enterBannerSvipLayout);
        svipImage = (ImageView) findViewById(R.id.image_show_svip);

        nameView = (TextView) findViewById(R.id.tv_user_name_vehicle);

        vipPersonLayout = findViewById(R.id.rl_vip_person_in_vehicle);

        guardWrapper = findViewById(R.id.guard_wrapper);
        guardIcon = (ImageView) findViewById(R.id.icon_guard);
        guardNicknameView = (TextView) findViewById(R.id.guard_nickname);
        guardDescView = (TextView) findViewById(R.id.guard_desc);

    }

    public void enqueueMessage(BaseRoomMessage message) {
        if (messageQueue == null) {
            messageQueue = new LinkedBlockingQueue<BaseRoomMessage>();
        }
        messageQueue.offer(message);
        // If another effect is playing, showNextMessage returns and the message waits for the
        // current effect's end callback.
        showNextMessage();
    }

    private void showNextMessage() {
        // Empty queue or an effect already running means there is nothing to start now.
        if (busy || messageQueue.size() <= 0) {
            return;
        }
        // Set before dispatching, so a message enqueued while this one plays is queued rather than
        // started alongside it.
        busy = true;
        final BaseRoomMessage poll = messageQueue.poll();
        if (poll != null && poll instanceof RoomEnter) {
            RoomEnter roomEnter = (RoomEnter) poll;
            // Guard tier is checked first, so an entry that has both a guard tier and a vehicle
            // plays as a guard entry using gdtype as the gift id.
            if (Guard.TYPE_NORMAL.equals(roomEnter.from.gdtype) || Guard.TYPE_YEAR.equals(roomEnter.from.gdtype)) {
                showGuardEnter(roomEnter);
                playEnterGift(roomEnter);
            } else {
                if (!"0".equals(roomEnter.from.enter)) {
                    setData(roomEnter);
                    // Vehicle entries place vehicleLayout 2 dp from the top; the SVIP path below
                    // uses 87 dp.
                    setTopMargin(2);
                    playEnterGift(roomEnter);
                } else if (roomEnter.from.svip == 1) {
                    setData(roomEnter);
                    setTopMargin(87);
                    playSvipCar();
                }
            }
        } else if (poll != null && poll instanceof Guard) {
            Guard guard = (Guard) poll;
            playGuardGift(guard);
        }
    }

    private void showGuardEnter(RoomEnter roomEnter) {
        // Shows the layout immediately and fades guardWrapper from 0 to 1 over 500 ms. The tier
        // picks the icon, background and text, and playEnterGift's onStart later makes
        // vipPersonLayout visible again.
        setVisibility(VISIBLE);
        vipPersonLayout.setVisibility(GONE);
        guardNicknameView.setText(roomEnter.from.nick);
        if (Guard.TYPE_NORMAL.equals(roomEnter.from.gdtype)) {
            guardIcon.setImageResource(R.drawable.ic_guard_normal);
            guardWrapper.setBackgroundResource(R.drawable.bg_guard_normal_enter);
            guardDescView.setText(R.string.enter_guard_normal);
        } else if (Guard.TYPE_YEAR.equals(roomEnter.from.gdtype)) {
            guardIcon.setImageResource(R.drawable.ic_guard_best);
            guardWrapper.setBackgroundResource(R.drawable.bg_guard_best_enter);
            guardDescView.setText(R.string.enter_guard_best);
        }
        guardWrapper.setVisibility(VISIBLE);
        guardWrapper.setAlpha(0f);
        guardWrapper.animate().alpha(1f).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void playGuardGift(Guard guard) {
        // 播放守护礼物动画
        RoomGift gift = new RoomGift();
        // A guard of type T plays the gift with id "buyguard" + T.
        gift.giftid = "buyguard" + guard.getGdtype();
        giftPlayView.play(gift, 1, new GiftAnimationListener() {
            @Override
            public void onStart(GiftAnimatorData data) {
                // Every sub-view is hidden, so only the gift animation and the foreground avatar
                // are shown.
                vipPersonLayout.setVisibility(GONE);
                vehicleLayout.setVisibility(GONE);
                svipImage.setVisibility(GONE);
                carLayout.setVisibility(GONE);
                svipLayout.setVisibility(GONE);
                guardWrapper.setVisibility(GONE);
                setVisibility(VISIBLE);
                foregroundView.setAvatar(guard.from.avatar);
            }

            @Override
            public void onEnd(String test) {
                foregroundView.reset();
                setVisibility(GONE);
                // busy must be false before showNextMessage runs, otherwise the call returns at
                // once and the queue stalls.
                busy = false;

                showNextMessage();
            }
        });
    }

    public void playEnterGift(final RoomEnter enter) {
        RoomGift gift = new RoomGift();
        // Gift type codes: 1 means guard, 2 means vehicle and 0 means no matching gift. onStart
        // changes views only for 1 and 2.
        final int giftType;
        if (Guard.TYPE_YEAR.equals(enter.from.gdtype) || Guard.TYPE_NORMAL.equals(enter.from.gdtype)) {
            // 播放守护入场礼物动画
            giftType = 1;
            gift.giftid = enter.from.gdtype;
        } else {
            // Example: an enter of "" or "0" gives type 0 and leaves giftid unset, while an enter
            // of "5" gives type 2 with giftid "5".
            if (!TextUtils.isEmpty(enter.from.enter) && !"0".equals(enter.from.enter)) {
                // 播放豪车礼物动画
                giftType = 2;
                gift.giftid = enter.from.enter;
            } else {
                // 无对应礼物
                giftType = 0;
            }
        }

        giftPlayView.play(gift, 1, new GiftAnimationListener() {
            @Override
            public void onStart(GiftAnimatorData data) {
                if (giftType == 1) {
                    vipPersonLayout.setVisibility(VISIBLE);
                    vehicleLayout.setVisibility(GONE);
                    svipImage.setVisibility(GONE);
                    carLayout.setVisibility(GONE);
                    svipLayout.setVisibility(GONE);
                    guardWrapper.setVisibility(VISIBLE);
                    setVisibility(VISIBLE);

                    foregroundView.setAvatar(enter.from.avatar);
                } else if (giftType == 2) {
                    vipPersonLayout.setVisibility(VISIBLE);
                    vehicleLayout.setVisibility(VISIBLE);
                    svipImage.setVisibility(GONE);
                    carLayout.setVisibility(VISIBLE);
                    svipLayout.setVisibility(GONE);
                    guardWrapper.setVisibility(GONE);
                    // The vehicle background here is enter_bg; playSvipCar uses svip_in_room for
                    // the same layout.
                    vehicleLayout.setBackgroundResource(R.drawable.enter_bg);
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onEnd(String test) {
                foregroundView.reset();
                setVisibility(GONE);
                busy = false;

                showNextMessage();
            }

        });

    }


    public void playSvipCar() {
        // The first runnable runs when the frame animation starts and shows the SVIP views; the
        // second runs when the animation ends.
        FrameAnimPlayer.play(R.drawable.anim_car_svip, svipImage, new Runnable() {
            @Override
            public void run() {
                vipPersonLayout.setVisibility(VISIBLE);
                vehicleLayout.setVisibility(VISIBLE);
                svipImage.setVisibility(VISIBLE);
                carLayout.setVisibility(GONE);
                guardWrapper.setVisibility(GONE);
                svipLayout.setVisibility(VISIBLE);
                vehicleLayout.setBackgroundResource(R.drawable.svip_in_room);
                setVisibility(VISIBLE);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    // Holds the finished SVIP scene for 2000 ms, then hideAndContinue clears busy
                    // and moves on.
                    handler.sendEmptyMessageDelayed(MSG_HIDE, 2000);
                }
            }
        });
    }

    /**
     * Plays the same role for the SVIP path that onEnd plays for gift animations: hide, free the
     * queue, then start the next message.
     */
    public void hideAndContinue() {
        setVisibility(GONE);
        busy = false;
        showNextMessage();
    }

    public void setData(RoomEnter roomEnter) {
        // The nickname plus two trailing spaces is passed to ellipsize with a limit of 10, then
        // prefixed with a space and colored yellow.
        SpanBuilder stNname = new SpanBuilder().append(" " + ScreenUtils.ellipsize(roomEnter.from.nick + "  ",10))
                .color(Color.YELLOW);
        //判断是普通入场还是坐骑入场
        if (!"0".equals(roomEnter.from.enter)) {

            updateBadge(roomEnter);

            GiftListModel.DataBean gift = DataBus.getInstance().getConfigManager().getGift(roomEnter.from.enter);
            // If the config has no gift with a non-null id for this enter value, carNameView keeps
            // whatever text it showed before.
            if (gift != null && gift.id != null) {
                SpanBuilder giftName = new SpanBuilder().append(getResources().getString(R.string.live_car_enter, GiftDataHelper.getGiftName(gift.id))).color(Color.WHITE);
                TextSpanHelper.setSpans(carNameView, stNname, giftName);
            }
        } else {
            SpanBuilder welcome = new SpanBuilder().append(getResources().getString(R.string.into_room_new_one)).color(Color.YELLOW);
            TextSpanHelper.setSpans(nameView,stNname,welcome);

        }

    }

    private void updateBadge(RoomEnter roomEnter) {

        // SVIP takes precedence over VIP for the badge, and users with neither have the badge
        // removed.
        if (1 == roomEnter.from.svip) {
            vipIcon.setVisibility(VISIBLE);
            vipIcon.setImageResource(R.drawable.svip_icon);
        } else if (1 == roomEnter.from.vip) {
            vipIcon.setVisibility(VISIBLE);
            vipIcon.setImageResource(R.drawable.vip_icon);
        } else {
            vipIcon.setVisibility(GONE);
        }
    }

    private void setTopMargin(int top) {
        // The cast requires vehicleLayout's parent to be a RelativeLayout; the top value is
        // converted from dp to px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vehicleLayout.getLayoutParams();
        layoutParams.setMargins(0, UiUtils.dp2px(context, top), 0, 0);
        vehicleLayout.setLayoutParams(layoutParams);
    }

    /**
     * 暂停
     */
    public void pauseGift() {
        // These checks let pause and resume be called before setGiftViews.
        if (giftPlayView != null) {
            giftPlayView.pause();
        }
    }

    /**
     * 恢复
     */
    public void resumeGift() {
        if (giftPlayView != null) {
            giftPlayView.resume();
        }
    }

    private Observer<RoomEnter> enterObserver = new Observer<RoomEnter>() {
        @Override public void onChanged(RoomEnter roomEnter) {
            onEnter(roomEnter);
        }

        public void onEnter(RoomEnter enter) {
            AppLog.debug("clll", "EnterGifLayout----", new Object[0]);
            // A null entry is ignored. The vehicle check comes first, and because "0".equals(null)
            // is false, an entry with a missing enter field is also accepted here.
            if (enter != null && !("0".equals(enter.from.enter))) {
                enqueueMessage(enter);
            } else if (enter != null && enter.from.svip == 1) {
                enqueueMessage(enter);
            } else if (enter != null && (Guard.TYPE_NORMAL.equals(enter.from.gdtype)
                    || Guard.TYPE_YEAR.equals(enter.from.gdtype))) {
                enqueueMessage(enter);
            }
        }
    };

    private Observer<Guard> guardObserver = new Observer<Guard>() {
        @Override public void onChanged(Guard guard) {
            onGuard(guard);
        }

        public void onGuard(Guard guard) {
            // Guards with an empty type are dropped; otherwise playGuardGift would request the
            // bare id "buyguard".
            if (guard != null && !TextUtils.isEmpty(guard.getGdtype())) {
                enqueueMessage(guard);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).enterEvents.observe(enterObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).guardEvents.observe(guardObserver);
        // Broadcast guard events share guardObserver with the room's own guard events, so both
        // sources feed the same queue.
        IMSocketBase.getInstance().broadcastCallbacks.guardEvents.observe(guardObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes all three registrations made on attach, using the same user id lookup.
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).enterEvents.removeObserver(enterObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).guardEvents.removeObserver(guardObserver);
        IMSocketBase.getInstance().broadcastCallbacks.guardEvents.removeObserver(guardObserver);
        super.onDetachedFromWindow();
    }
}

/*
 * Shows one of three widgets at a time: a party pendant, a wish list or an activity banner. The
 * choice follows the latest room action, gift wish and activity list. Each view-model observer
 * stores what it receives in roomTempAction or actList and then calls refreshLayout to decide
 * which widget shows. While attached, the view listens for IM pendant messages that update the
 * pendant's step progress, and a keyboard listener lifts the container by 40dp while the soft
 * keyboard is up. The context is cast to FragmentActivity, LifecycleOwner and Activity, so it must
 * be all three.
 */
package com.quadario.chatlive.live.view.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.biz2.model.im.RoomPartyPendantMessage;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.biz2.model.stream.ActlistBean;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.databus.action.ActionRouter;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.live.viewmodel.WishViewModel;
import com.quadario.chatlive.party.util.PartyUtils;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.pk.viewmodel.PkBizViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.KeyboardUtils;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.libsocket.api.IMSocketBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 快捷控件的容器，包括派对挂件、心愿单和活动横幅
 * */
public class LiveExtraWidgetLayout extends RelativeLayout {
    protected int realScreenHeight = UiUtils.getRealScreenHeight(getContext());
    protected int screenHeight = UiUtils.getScreenHeight(getContext());
    protected int statusBarHeight = UiUtils.getStatusBarHeight(getContext());
    protected int dp50 = (int) getResources().getDimension(R.dimen.dp_50);
    protected int dp72 = (int) getResources().getDimension(R.dimen.dp_72);
    protected int dp6 = UiUtils.dp2px(getContext(), 6.0F);
    protected int dp360 = UiUtils.dp2px(getContext(), 360.0F);
    /**
     * Bottom margin that keyboardListener applies while the keyboard is shown.
     */
    protected int dp40 = UiUtils.dp2px(getContext(), 40.0F);

    /**
     * Replaced whole by every action event; the wish observer writes its giftWish into whichever
     * instance is current at that moment.
     */
    private RoomTempActionInfo roomTempAction = new RoomTempActionInfo();

    private LiveBanner liveBanner;
    private RoomPartyPendantTaskLayout partyPendantLayout;
    private WishListLayout wishListLayout;
    private PkBizViewModel pkViewModel;
    private PartyLiveViewModel partyLiveViewModel;
    private WishViewModel wishViewModel;
    private LiveControllerViewModel liveControllerViewModel;
    /**
     * Handle returned by registerKeyboardListener and needed to unregister; null means the
     * listener is not registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Starts empty so the banner stays hidden until room info brings a non-empty list, and it is
     * only ever replaced by a non-empty list.
     */
    private List<ActlistBean> actList = new ArrayList<>();

    public LiveExtraWidgetLayout(Context context) {
        super(context);
        init();
    }

    public LiveExtraWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveExtraWidgetLayout(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Each cast throws ClassCastException if the view is not built with a FragmentActivity
     * context.
     */
    private void initViewModels(Context context) {
        pkViewModel = LiveViewModels.getViewModel((FragmentActivity) context, PkBizViewModel.class);
        partyLiveViewModel = LiveViewModels.getViewModel((FragmentActivity) context, PartyLiveViewModel.class);
        wishViewModel = LiveViewModels.getViewModel((FragmentActivity) context, WishViewModel.class);
        liveControllerViewModel = LiveViewModels.getViewModel((FragmentActivity)context, LiveControllerViewModel.class);
    }

    /**
     * The view models must exist before observing, and the children must be found first, because
     * an observer may call refreshLayout, which touches them. The keyboard listener is registered
     * here, and again on attach only after a detach has cleared it.
     */
    private void init() {
        initViewModels(getContext());
        inflate(getContext(), R.layout.pl_live_layout_extra, this);
        liveBanner = (LiveBanner) findViewById(R.id.ll_livebanner);
        partyPendantLayout = (RoomPartyPendantTaskLayout) findViewById(R.id.roomPartyLayout);
        wishListLayout = (WishListLayout) findViewById(R.id.wishlayout);
        observeViewModels(getContext());

        layoutListener = KeyboardUtils.registerKeyboardListener((Activity) getContext(), keyboardListener);
    }

    private void observeViewModels(Context context) {
        pkViewModel.getFollowState().observe((LifecycleOwner) context, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
            }
        });

        // An active party hides the pendant and the banner but leaves the wish list as it is and
        // shows nothing in their place.
        partyLiveViewModel.membersEvent.observe((LifecycleOwner) context, new Observer<PartyRoomInfo.PartyMemberBean[]>() {
            @Override
            public void onChanged(PartyRoomInfo.PartyMemberBean[] partyMemberBeans) {
                if (PartyUtils.isPartyActive(Arrays.asList(partyMemberBeans))) {
                    partyPendantLayout.setVisibility(GONE);
                    liveBanner.setVisibility(GONE);
                }
            }
        });

        // Each action replaces the cached info whole, so a gift wish patched in earlier by the
        // wish observer is dropped until the next wish event.
        pkViewModel.getActionState().actionEvent.observeSticky((LifecycleOwner) context, new Observer<RoomTempActionInfo>() {
            @Override
            public void onChanged(RoomTempActionInfo roomTempActionInfo) {
                roomTempAction = roomTempActionInfo;
                refreshLayout();

            }
        });
        wishViewModel.init((FragmentActivity)getContext());
        // Patches only the gift wish into the cached action, so the party pendant state from the
        // last action event is kept.
        wishViewModel.getWishEvent().observe((LifecycleOwner) context, new Observer<RoomTempActionInfo.GiftWish>() {
            @Override
            public void onChanged(RoomTempActionInfo.GiftWish giftWish) {
                roomTempAction.data.giftWish = giftWish;
                refreshLayout();
            }
        });

        liveControllerViewModel.getRoomInfo().observe((LifecycleOwner) context, new Observer<RoomInfoModel>() {
            @Override
            public void onChanged(RoomInfoModel roomInfoModel) {
                // Null or empty room info is ignored, so an earlier non-empty list keeps driving
                // the banner.
                if (null != roomInfoModel && null != roomInfoModel.data && null != roomInfoModel.data.actlist && roomInfoModel.data.actlist.size() > 0) {
                    actList = roomInfoModel.data.actlist;
                    refreshLayout();
                }
            }
        });
    }

    /**
     * Picks the widget in priority order. For example, with errCode 0 and roomparty.status 1, only
     * the pendant shows. With roomparty.status 0, giftWish.status 1 and party.status 0, only the
     * wish list shows. Any other case hides both and may show the banner.
     */
    private void refreshLayout() {
        // A non-zero errCode leaves every widget's visibility as it was.
        if (roomTempAction.errCode != 0) {
            return;
        }
        //直播的运营活动
        if (1 == roomTempAction.data.roomparty.status) {
            liveBanner.setVisibility(GONE);
            wishListLayout.setVisibility(GONE);
            partyPendantLayout.setVisibility(VISIBLE);
            partyPendantLayout.setTitle(roomTempAction.data.roomparty.ptitle);
            partyPendantLayout.setData(roomTempAction.data.roomparty.stepinfo);
            // The click listener is rebound on each refresh so it routes with the info that is
            // current now.
            setListener(roomTempAction);

        } else { //没有运营活动 展示心愿单或是livebanner
            if (1 == roomTempAction.data.giftWish.status && roomTempAction.data.party.status == 0) {
                // An empty item list is not pushed, so the wish list keeps whatever it last
                // showed.
                if (roomTempAction.data.giftWish.items.size() > 0) {
                    wishListLayout.updateData(roomTempAction.data.giftWish.items, wishViewModel.getUserId());
                }
                liveBanner.setVisibility(GONE);
                partyPendantLayout.setVisibility(GONE);
                wishListLayout.setVisibility(VISIBLE);
            } else {
                partyPendantLayout.setVisibility(GONE);
                wishListLayout.setVisibility(GONE);
                // Clears the wish items so a later reshow does not show stale entries.
                wishListLayout.updateData(new ArrayList<>(), wishViewModel.getUserId());
                // The banner is never set to GONE in this branch, so with an empty actList it
                // keeps its earlier visibility.
                if (actList.size() > 0) {
                    liveBanner.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Reads act and act_val from the captured info when the tap happens; the user id comes from
     * pkViewModel.
     */
    private void setListener(final RoomTempActionInfo info) {
        partyPendantLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionRouter.route(info.data.roomparty.act, info.data.roomparty.act_val, pkViewModel.getUserId());
            }
        });
    }

    /**
     * Updates only the pendant's step progress from IM messages; its title and visibility stay
     * under refreshLayout's control. Null messages are ignored.
     */
    private Observer<RoomPartyPendantMessage> partyMemberObserver = new Observer<RoomPartyPendantMessage>() {
        @Override
        public void onChanged(RoomPartyPendantMessage msg) {
            if (msg == null) {
                return;
            }

            if(partyPendantLayout != null) {
                partyPendantLayout.setData(msg.stepinfo);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Room state is keyed by the pkViewModel user id, and detach uses the same key to remove
        // this observer.
        IMSocketBase.getInstance().getRoomState(pkViewModel.getUserId()).pendantEvent.addObserver(partyMemberObserver);
        // Skipped on the first attach, because init has already registered the listener; it
        // re-registers only after a detach has cleared the handle.
        if (layoutListener == null) {
            layoutListener = KeyboardUtils.registerKeyboardListener((Activity) getContext(), keyboardListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IMSocketBase.getInstance().getRoomState(pkViewModel.getUserId()).pendantEvent.removeObserver(partyMemberObserver);
        KeyboardUtils.unregisterKeyboardListener((Activity) getContext(), layoutListener, keyboardListener);
        // Clearing the handle lets the next attach register the listener again.
        layoutListener = null;
    }

    /**
     * 键盘listener
     */
    KeyboardUtils.KeyboardListener keyboardListener = new KeyboardUtils.KeyboardListener() {
        @Override
        public void onKeyboardShown(int height) {
            // The cast requires a RelativeLayout parent. Left, top and right margins are forced to
            // 0, and the keyboard height is not used.
            RelativeLayout.LayoutParams params = (LayoutParams) LiveExtraWidgetLayout.this.getLayoutParams();
            params.setMargins(0, 0, 0, dp40);
            LiveExtraWidgetLayout.this.setLayoutParams(params);
        }
        @Override
        public void onKeyboardHidden(int height) {
            RelativeLayout.LayoutParams params = (LayoutParams) LiveExtraWidgetLayout.this.getLayoutParams();
            // Restores all margins to 0 whatever they were before the keyboard opened.
            params.setMargins(0, 0, 0, 0);
            LiveExtraWidgetLayout.this.setLayoutParams(params);

        }
    };
}

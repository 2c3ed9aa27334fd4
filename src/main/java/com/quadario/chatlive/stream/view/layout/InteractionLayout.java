/*
 * Stream-screen overlay that shows either a room-party pendant or a gift wish list, and shows or
 * hides itself from the controller's visible state. Three activity-scoped view models drive it:
 * ControllerViewModel for visibility, StreamViewModel for reload and temp-action events, and
 * WishViewModel for wish updates. The temp-action observer and the wish observer both write into
 * one shared tempActionInfo and then call updateContent. That method shows the party pendant
 * first, the wish list second, and otherwise hides both. While the view is attached, party step
 * data also arrives from the socket room state. As a ReadyProvider, isReady turns the overlay's
 * visibility into a back-event signal.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.biz2.model.im.RoomPartyPendantMessage;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.chatlive.databus.action.ActionRouter;
import com.quadario.chatlive.live.view.layout.RoomPartyPendantTaskLayout;
import com.quadario.chatlive.live.view.layout.WishListLayout;
import com.quadario.chatlive.live.viewmodel.WishViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;
import com.quadario.libsocket.api.IMSocketBase;

import java.util.ArrayList;

/**
 * Holds the three view models, the two content panels and the fixed interaction child found after
 * inflation.
 */
public class InteractionLayout extends RelativeLayout implements ReadyProvider {
    private RoomPartyPendantTaskLayout partyPendantLayout;
    private StreamViewModel streamViewModel;
    private ControllerViewModel controllerViewModel;
    private WishViewModel wishViewModel;
    private WishListLayout wishListLayout;
    private FixInteractionLayout fixInteractionLayout;
    public InteractionLayout(Context context) {
        this(context,null);
    }

    public InteractionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The view models are resolved before initView because inflation, visibility and observers all
     * use them. The context must be a FragmentActivity that is also a LifecycleOwner.
     */
    public InteractionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FragmentActivity activity = (FragmentActivity) context;
        controllerViewModel = LiveViewModels.getViewModel(activity, ControllerViewModel.class);
        streamViewModel = LiveViewModels.getViewModel(activity, StreamViewModel.class);
        wishViewModel = LiveViewModels.getViewModel(activity,WishViewModel.class);
        initView(context);
    }

    private void initView(Context context) {
        inflate(getContext(), R.layout.pl_stream_layout_intercation, this);
        bindViews();
        // Sets the starting visibility from the visible state's current value. From then on, the
        // observer registered next keeps it in sync.
        updateVisibility(getContext());
        observeViewModels((LifecycleOwner) context);
        // The wish view model is initialised before its wish event is observed.
        wishViewModel.init((FragmentActivity) getContext());
        wishViewModel.getWishEvent().observe((LifecycleOwner) context, new Observer<RoomTempActionInfo.GiftWish>() {
            @Override
            public void onChanged(RoomTempActionInfo.GiftWish giftWish) {
                updateGiftWish(giftWish);
            }

            public void updateGiftWish(RoomTempActionInfo.GiftWish giftWish){
                // Only the giftWish part of the shared state is replaced, so earlier party data is
                // kept. If the party status is still 1, updateContent keeps showing the pendant
                // rather than the wish list.
                tempActionInfo.data.giftWish = giftWish;
                updateContent();
            }
        });
    }

    /**
     * Passes the pixel size straight through to the fixed interaction child.
     */
    public void setFixSize(int width,int height){
        fixInteractionLayout.setFixSize(width,height);
    }

    private void updateVisibility(Context context) {
        if (controllerViewModel.getVisibleState().getValue()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    private void bindViews() {
        fixInteractionLayout = findViewById(R.id.lc_fixinteraction);
        partyPendantLayout = findViewById(R.id.roomPartyPendantLayout);
        wishListLayout = findViewById(R.id.wishlistlayout);
    }

    @Override
    public boolean isReady() {
        if (getVisibility() == VISIBLE) {
            controllerViewModel.backEvent.call();
            return true;
        }
        return false;
    }


    private void observeViewModels(LifecycleOwner owner) {
        streamViewModel.reloadEvent.observe(owner, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                reload(aVoid);
            }

            // Sets both the visible state and visibilityEvent to true. The first brings this
            // layout back through the observer below; the second reaches other views that observe
            // visibilityEvent, such as NetworkSpeedView.
            public void reload(Void v){
                controllerViewModel.getVisibleState().setValue(true);
                controllerViewModel.visibilityEvent.setValue(true);
            }
        });
        controllerViewModel.getVisibleState().observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isVisible) {
                applyVisibility(isVisible);
            }

            public void applyVisibility(Boolean isVisible){
                if (isVisible) {
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }
            }
        });
        streamViewModel.getStreamEvents().tempActionEvent.observe(owner, new Observer<RoomTempActionInfo>() {
            @Override
            public void onChanged(RoomTempActionInfo roomTempActionInfo) {
                updateTempAction(roomTempActionInfo);
            }

            public void updateTempAction(RoomTempActionInfo info){
                // When the anchor id equals "party", the pendant is hidden and the incoming info
                // is dropped without touching tempActionInfo. The wish list keeps its current
                // state.
                if ("party".equals(streamViewModel.getAnchorId())) {
                    partyPendantLayout.setVisibility(GONE);
                } else {
                    tempActionInfo = info;
                    updateContent();
                }
            }
        });
    }

    /**
     * Each call replaces the pendant's click listener. The listener routes using the info captured
     * at that moment.
     */
    private void setListener( final RoomTempActionInfo info) {
        partyPendantLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转统一接口
                ActionRouter.route(info.data.roomparty.act, info.data.roomparty.act_val
                        , streamViewModel.getUserId());
            }
        });
    }
    /**
     * Shared state written by both the temp-action and wish observers. It starts as a default
     * instance rather than null.
     */
    private RoomTempActionInfo tempActionInfo = new RoomTempActionInfo();

    private void updateContent() {
        // Any non-zero errCode leaves both panels exactly as they were.
        if(tempActionInfo.errCode == 0) {
            // Party status 1 wins over the wish list. For example, party status 1 with wish status
            // 1 still shows only the pendant.
            if (1 == tempActionInfo.data.roomparty.status) {
                wishListLayout.setVisibility(GONE);
                partyPendantLayout.setVisibility(VISIBLE);
                partyPendantLayout.setTitle(tempActionInfo.data.roomparty.ptitle);
                partyPendantLayout.setData(tempActionInfo.data.roomparty.stepinfo);
                setListener(tempActionInfo);
            } else if(1 == tempActionInfo.data.giftWish.status){
                // An empty item list is not pushed. For example, wish status 1 with 0 items shows
                // the list with whatever data it last held, while 3 items replace that data first.
                if(tempActionInfo.data.giftWish.items.size() > 0) {
                    wishListLayout.updateData(tempActionInfo.data.giftWish.items, wishViewModel.getRoomId());
                }
                partyPendantLayout.setVisibility(GONE);
                wishListLayout.setVisibility(VISIBLE);
            } else{
                partyPendantLayout.setVisibility(GONE);
                wishListLayout.setVisibility(GONE);
                // Neither feature is active, so the list is also cleared with an empty list tied
                // to the current room id.
                wishListLayout.updateData(new ArrayList<>(), wishViewModel.getRoomId());
            }
        }
    }

    /**
     * Live pendant updates from the socket. A null message is ignored, and only the step info
     * changes, not the title, visibility or click target.
     */
    Observer<RoomPartyPendantMessage> messageObserver = new Observer<RoomPartyPendantMessage>() {
        @Override
        public void onChanged(RoomPartyPendantMessage roomPartyPendantMessage) {
            updatePendant(roomPartyPendantMessage);
        }

        public void updatePendant(RoomPartyPendantMessage pendant){
            if (pendant == null) {
                return;
            }
            if (partyPendantLayout != null) {
                partyPendantLayout.setData(pendant.stepinfo);
            }
        }
    };
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered per attach with observeForever. Detach removes it from the room state found
        // with the same user id.
        IMSocketBase.getInstance().getRoomState(streamViewModel.getUserId()).pendantEvent.observeForever(messageObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IMSocketBase.getInstance().getRoomState(streamViewModel.getUserId()).pendantEvent.removeObserver(messageObserver);
    }
}

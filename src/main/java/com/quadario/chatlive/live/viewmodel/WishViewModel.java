/*
 * Relays gift-wish updates from the room's socket state to the UI. init subscribes one observer to
 * both giftWishEvent and giftWishUpdateEvent, and each value from either is re-posted on
 * wishEvent. onCleared unsubscribes that same observer from both events. The room state is looked
 * up through getUserId on every call rather than held.
 */
package com.quadario.chatlive.live.viewmodel;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.arch.LiveEvent;
import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.libsocket.api.IMSocketBase;

public final class WishViewModel extends BaseViewModel implements LifecycleObserver {

    private LiveEvent<RoomTempActionInfo.GiftWish> wishEvent = new LiveEvent<>();

    public final LiveEvent<RoomTempActionInfo.GiftWish> getWishEvent() {
        return wishEvent;
    }

    public final void setWishEvent(LiveEvent<RoomTempActionInfo.GiftWish> value) {
        wishEvent = value;
    }

    /**
     * One instance serves both subscriptions. Keeping this same reference is what lets onCleared
     * unsubscribe it.
     */
    private Observer<RoomTempActionInfo.GiftWish> wishObserver = new Observer<RoomTempActionInfo.GiftWish>() {
        @Override
        public void onChanged(RoomTempActionInfo.GiftWish giftWish) {
            postWish(giftWish);
        }

        private void postWish(RoomTempActionInfo.GiftWish giftWish) {
            getWishEvent().post(giftWish);
        }
    };

    @Override
    protected void onCleared() {
        super.onCleared();
        IMSocketBase.getInstance().getRoomState(getUserId()).giftWishEvent.unsubscribe(wishObserver);
        IMSocketBase.getInstance().getRoomState(getUserId()).giftWishUpdateEvent.unsubscribe(wishObserver);
    }

    public WishViewModel(LiveStreamParams liveStreamInfo) {
        super(liveStreamInfo);
    }

    /**
     * Pairs with onCleared, which removes both subscriptions made here. It also registers this
     * object as an observer of lifecycleOwner's lifecycle.
     */
    public final void init(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(this);
        IMSocketBase.getInstance().getRoomState(getUserId()).giftWishEvent.subscribe(wishObserver);
        IMSocketBase.getInstance().getRoomState(getUserId()).giftWishUpdateEvent.subscribe(wishObserver);
    }

}

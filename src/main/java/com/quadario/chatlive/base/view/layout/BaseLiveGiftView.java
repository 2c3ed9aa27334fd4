/*
 * Turns the gift events of one host's room into small gift banners. setHostId stores the host,
 * passes it to the gift controller, and moves the gift observer from the old room's gift event to
 * the new room's. Attach and detach add and remove that observer, so gifts reach the controller
 * only while the view is in a window and a host is set.
 */
package com.quadario.chatlive.base.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.libgift.controller.GiftController;
import com.quadario.libgift.display.SmallGiftController;
import com.quadario.libsocket.api.IMSocketBase;

/**
 * Shows the gifts sent in the room of the host given to setHostId, one small banner each, while
 * the view is attached.
 */
public class BaseLiveGiftView extends LinearLayout {

    private final GiftController giftController;
    private String hostId;

    /**
     * Null events are skipped; every other gift goes to the controller with this view's context.
     */
    private final Observer<RoomGift> giftObserver = new Observer<RoomGift>() {
        @Override
        public void onChanged(RoomGift roomGift) {
            if (roomGift != null) {
                giftController.showGift(roomGift, getContext());
            }
        }
    };

    public BaseLiveGiftView(Context context) {
        this(context, null);
    }

    public BaseLiveGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLiveGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // The controller is given this vertical layout itself.
        giftController = new SmallGiftController(this);
    }

    /** The host whose room's gifts are shown; also marks the gifts the host receives. */
    public void setHostId(String hostId) {
        // Unregistering comes before hostId changes, so the observer comes off the old room's
        // event and not the new one's.
        unregister();
        this.hostId = hostId;
        giftController.setHostId(hostId);
        // Registering only when attached avoids a second add, because a detached view gets its
        // observer from onAttachedToWindow.
        if (isAttachedToWindow()) {
            register();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        register();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the observer before the view leaves the window stops late gifts from reaching a
        // detached view.
        unregister();
        super.onDetachedFromWindow();
    }

    private void register() {
        if (hostId != null) {
            IMSocketBase.getInstance().getRoomState(hostId).giftEvent.addObserver(giftObserver);
        }
    }

    private void unregister() {
        if (hostId != null) {
            IMSocketBase.getInstance().getRoomState(hostId).giftEvent.removeObserver(giftObserver);
        }
    }
}

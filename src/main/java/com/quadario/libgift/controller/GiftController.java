package com.quadario.libgift.controller;

import android.content.Context;

import com.quadario.chatlive.biz2.model.im.RoomGift;

/**
 * Shows the gifts that arrive in a room or call. The host id tells gifts to the host apart.
 */
public abstract class GiftController {

    protected String hostId = "";

    public void setHostId(String hostId) {
        this.hostId = hostId == null ? "" : hostId;
    }

    public abstract void showGift(RoomGift gift, Context context);
}

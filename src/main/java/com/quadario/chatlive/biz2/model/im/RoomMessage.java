/*
 * Room chat text message, using item type 1.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomMessage extends BaseRoomMessage {
    public String msg = "";

    @Override
    public int getItemType() {
        return 1;
    }
}

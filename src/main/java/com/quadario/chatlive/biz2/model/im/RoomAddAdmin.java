/*
 * Room message with no extra fields, using item type 5.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomAddAdmin extends BaseRoomMessage {

    @Override
    public int getItemType() {
        return 5;
    }
}

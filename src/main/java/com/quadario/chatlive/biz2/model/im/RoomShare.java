/*
 * Room message with no extra fields, using item type 4.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomShare extends BaseRoomMessage {

    @Override
    public int getItemType() {
        return 4;
    }
}

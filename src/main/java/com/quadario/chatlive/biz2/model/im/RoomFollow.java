/*
 * Room message with no extra fields, using item type 2.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomFollow extends BaseRoomMessage {

    @Override
    public int getItemType() {
        return 2;
    }
}

/*
 * Room message with no extra fields, using item type 10.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomForbid extends BaseRoomMessage {

    @Override
    public int getItemType() {
        return 10;
    }
}

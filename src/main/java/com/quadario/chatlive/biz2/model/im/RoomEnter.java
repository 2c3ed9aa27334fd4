/*
 * Room message with no extra fields, using item type 3.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomEnter extends BaseRoomMessage {

    @Override
    public int getItemType() {
        return 3;
    }
}

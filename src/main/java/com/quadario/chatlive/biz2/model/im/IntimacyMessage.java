/*
 * Room message with a receiver, using item type 15.
 */
package com.quadario.chatlive.biz2.model.im;

public class IntimacyMessage extends BaseRoomMessage {
    public BaseRoomMessage.RoomUser to;

    @Override
    public int getItemType() {
        return 15;
    }
}

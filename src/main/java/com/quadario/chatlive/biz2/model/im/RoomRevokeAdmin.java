/*
 * Room payload naming only the sender; unlike RoomAddAdmin, it is not a list item.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomRevokeAdmin {
    public BaseRoomMessage.RoomUser from;
}

/*
 * Room payload naming only the sender; unlike RoomForbid, it is not a list item.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomUnForbid {
    public BaseRoomMessage.RoomUser from;
}

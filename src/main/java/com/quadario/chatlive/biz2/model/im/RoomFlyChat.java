/*
 * Room payload with a sender, a message and a style; it is not a list item.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomFlyChat {
    public BaseRoomMessage.RoomUser from;
    public String msg = "";
    public String style = "";
}

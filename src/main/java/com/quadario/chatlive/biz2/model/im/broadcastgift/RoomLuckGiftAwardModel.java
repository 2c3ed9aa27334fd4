/*
 * Describes an award passed between two users: a sender nickname, a receiver nickname and uid, and
 * a ratio kept as a string.
 */
package com.quadario.chatlive.biz2.model.im.broadcastgift;

public class RoomLuckGiftAwardModel {
    public RoomLuckGiftAwardModel.FromBean from;
    public String ratio = "";
    public RoomLuckGiftAwardModel.ToBean to;

    public static class FromBean {
        public String nick = "";
    }

    public static class ToBean {
        public String nick = "";
        public int uid;
    }
}

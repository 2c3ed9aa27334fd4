/*
 * Room gift message using item type 7. It holds the gift id, count, combo and receiver, plus an
 * optional reward with its own gift id and count as strings.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomGift extends BaseRoomMessage {
    public String addition = "";
    public String addition_source = "";
    public int combo;
    public int count;
    public String giftid = "";
    public String group_id = "";
    public String income = "";
    public int luck_gift_ratio;
    public RoomGift.RewardBean reward;
    public BaseRoomMessage.RoomUser to;

    @Override
    public int getItemType() {
        return 7;
    }

    public static class RewardBean {
        public String type = "";
        public String giftid = "";
        public String count = "";
    }
}

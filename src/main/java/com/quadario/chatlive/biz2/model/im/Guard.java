/*
 * Room message for a guard event with item type 14. It names a receiver in to and carries the
 * guard kind in gdtype, which is compared against TYPE_NORMAL or TYPE_YEAR, plus income and
 * duration fields.
 */
package com.quadario.chatlive.biz2.model.im;

public class Guard extends BaseRoomMessage {
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_YEAR = "year";
    public boolean isRoomOwner;
    public BaseRoomMessage.RoomUser to;
    /**
     * Separate from RoomUser.gdtype, which isNormalGuard and isZhiZunGuard check on the sender.
     */
    public String gdtype = "";
    public String income = "";
    public int newnum;
    public int timenum;
    public String timetype = "";

    public String getGdtype() {
        return gdtype;
    }

    public String getIncome() {
        return income;
    }

    public int getNewnum() {
        return newnum;
    }

    public int getTimenum() {
        return timenum;
    }

    public String getTimetype() {
        return timetype;
    }

    @Override
    public int getItemType() {
        return 14;
    }
}

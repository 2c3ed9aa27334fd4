/*
 * Room game message using item type 16; gameId can be compared against the two GAME_TYPE
 * constants.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomGameMessage extends BaseRoomMessage {
    public static final String GAME_TYPE_CAIQUAN = "caiquan";
    public static final String GAME_TYPE_SHAIZI = "shaizi";
    public String gameId = "";
    public String value = "";

    @Override
    public int getItemType() {
        return 16;
    }
}

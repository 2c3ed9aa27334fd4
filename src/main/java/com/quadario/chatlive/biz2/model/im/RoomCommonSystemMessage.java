/*
 * Room system notice with title, message, action and background colour strings, using item type
 * 12.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomCommonSystemMessage extends BaseRoomMessage {
    public String act = "";
    public String act_val = "";
    public String bg_color = "";
    public String msg = "";
    public String msg_color = "";
    public String title = "";
    public String title_color = "";

    public RoomCommonSystemMessage() {
    }

    /**
     * The parameters come in pairs: title and its colour, message and its colour, action and its
     * value, then bg_color last.
     */
    public RoomCommonSystemMessage(String title, String title_color, String msg, String msg_color, String act, String act_val, String bg_color) {
        this.title = title;
        this.title_color = title_color;
        this.msg = msg;
        this.msg_color = msg_color;
        this.act = act;
        this.act_val = act_val;
        this.bg_color = bg_color;
    }

    @Override
    public int getItemType() {
        return 12;
    }
}

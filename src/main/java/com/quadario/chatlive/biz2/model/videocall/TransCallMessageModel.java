/*
 * Room message carrying an isCustomer flag plus msg, nickName and trans strings. getItemType
 * returns the fixed value 111 for every instance.
 */
package com.quadario.chatlive.biz2.model.videocall;

import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;

public class TransCallMessageModel extends BaseRoomMessage {
    public boolean isCustomer;
    public String msg = "";
    public String nickName = "";
    public String trans = "";

    @Override
    public int getItemType() {
        return 111;
    }
}

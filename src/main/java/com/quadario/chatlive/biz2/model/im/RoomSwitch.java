/*
 * Room payload with one mSwitch string; it is not a list item.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomSwitch {
    public String mSwitch = "";
}

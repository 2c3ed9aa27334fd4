/*
 * Room payload holding one content string; it is not a list item.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomHostNotice {
    public String content = "";
}

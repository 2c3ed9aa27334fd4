/*
 * Carries one content string, which defaults to empty.
 */
package com.quadario.chatlive.biz2.model.im;

public class WarnRoomHostNotice {
    public String content = "";
}

/*
 * Plain holder of a content string, empty by default.
 */
package com.quadario.chatlive.biz2.model.voiceroom;

public class VoiceRoomNoticeModel {
    public String content = "";
}

/*
 * Plain holder of imgUrl and value strings, both empty by default.
 */
package com.quadario.chatlive.biz2.model.voiceroom;

public class VoiceRoomChangeBgModel {
    public String imgUrl = "";
    public String value = "";
}

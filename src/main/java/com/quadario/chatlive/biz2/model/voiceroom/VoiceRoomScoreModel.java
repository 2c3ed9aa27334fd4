/*
 * Plain holder of roomScore as a string, empty by default.
 */
package com.quadario.chatlive.biz2.model.voiceroom;

public class VoiceRoomScoreModel {
    public String roomScore = "";
}

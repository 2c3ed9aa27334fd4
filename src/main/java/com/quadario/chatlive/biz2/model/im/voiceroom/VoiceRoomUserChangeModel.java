package com.quadario.chatlive.biz2.model.im.voiceroom;

public class VoiceRoomUserChangeModel {
}

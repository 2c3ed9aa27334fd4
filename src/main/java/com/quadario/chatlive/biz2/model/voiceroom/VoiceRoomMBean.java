package com.quadario.chatlive.biz2.model.voiceroom;

public class VoiceRoomMBean {
    public String avatar = "";
    public String nick = "";
    public String receive = "";
    public int sort;
    public String uid = "";
    public boolean enableAudio;
    public boolean legal;
    public boolean locked;

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public boolean isLegal() {
        return legal;
    }

    public boolean isLocked() {
        return locked;
    }
}

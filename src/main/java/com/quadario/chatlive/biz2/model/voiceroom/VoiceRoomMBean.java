/*
 * Plain holder of one user's profile fields, receive and sort ints, and three boolean flags
 * (enableAudio, legal and locked) that the is-getters return unchanged. age, vip and svip are
 * ints.
 */
package com.quadario.chatlive.biz2.model.voiceroom;

public class VoiceRoomMBean {
    public String avatar = "";
    public String nick = "";
    public int receive;
    public int sort;
    public String uid = "";
    public String gender = "";
    public int age;
    public String country = "";
    public int vip;
    public int svip;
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

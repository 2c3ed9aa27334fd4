/*
 * Plain holder of name, path and resId. The three-argument constructor takes name, resId and path
 * in that order, which differs from the field order.
 */
package com.quadario.chatlive.biz2.model.vocieroom;

public class VoiceRoomAmbientMusicModel {
    public String name = "";
    public String path = "";
    public int resId;

    public VoiceRoomAmbientMusicModel() {
    }

    public VoiceRoomAmbientMusicModel(String name, int resId, String path) {
        this.name = name;
        this.resId = resId;
        this.path = path;
    }
}

/*
 * Flat holder for a host's profile fields. Most are strings defaulting to empty, while roomlevel,
 * vip and svip are ints defaulting to zero. RoomInfoModel creates one up front, so its hostinfo is
 * non-null on a new instance.
 */
package com.quadario.chatlive.biz2.model.stream;

public class HostInfo {
    public String avatar = "";
    /**
     * gender is a string here, while OnlineInfo keeps gender as an int, so comparing the two needs
     * a conversion.
     */
    public String gender = "";
    public String nick = "";
    public String online = "";
    public String photo = "";
    public int roomlevel;
    public String share_url = "";
    public int svip;
    public String title = "";
    public String uid = "";
    public int vip;

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getNick() {
        return nick;
    }

    public String getOnline() {
        return online;
    }

    public String getPhoto() {
        return photo;
    }

    public int getRoomlevel() {
        return roomlevel;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getSvip() {
        return svip;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public int getVip() {
        return vip;
    }
}

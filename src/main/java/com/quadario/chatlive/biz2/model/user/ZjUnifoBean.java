package com.quadario.chatlive.biz2.model.user;

public class ZjUnifoBean {
    public Integer age;
    public String avatar = "";
    public String country = "";
    public String gender = "";
    public boolean isSelected;
    public int ml;
    public String nick = "";
    public int playstatus;
    public String uid = "";
    public String sign = "";
    public String language = "";
    public String work = "";
    public String oldnick = "";
    public String blauth = "";
    public String regtime = "";
    public int vip;
    public int svip;
    public int level;
    public int online;
    public int roomlevel;
    public int roomtype;
    public int voiceroom;
    public int fans;
    public int follow;
    public int marry;

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public Integer getAge() {
        return age;
    }

    public String getCountry() {
        return country;
    }

    public String getSign() {
        return sign;
    }

    public int getVip() {
        return vip;
    }

    public int getSvip() {
        return svip;
    }

    public int getPlaystatus() {
        return playstatus;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isVip() {
        return vip == 1;
    }

    public boolean isSvip() {
        return svip == 1;
    }

    public boolean isOnline() {
        return online == 1;
    }

    /**
     * Only playstatus 1 counts as live; replay (2) and stopped (0) do not.
     */
    public boolean isLive() {
        return playstatus == 1;
    }
}

package com.quadario.chatlive.biz2.model.stream;

/**
 * One entry in an online-user list. Its compareTo orders entries by score, and its getters expose
 * the display fields.
 */
public class OnlineInfo implements Comparable<OnlineInfo> {
    public String blauth = "";
    public int rank;
    public String avatar = "";
    public int gender;
    public int level;
    public long score;
    public int svip;
    public String uid = "";
    public int vip;

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int getLevel() {
        return level;
    }

    public long getScore() {
        return score;
    }

    public int getSvip() {
        return svip;
    }

    public String getUid() {
        return uid;
    }

    public int getVip() {
        return vip;
    }

    /**
     * Higher scores sort first.
     */
    @Override
    public int compareTo(OnlineInfo other) {
        return Long.compare(other.score, score);
    }
}

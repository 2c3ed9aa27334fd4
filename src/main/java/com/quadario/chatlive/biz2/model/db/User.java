/*
 * A chat user record: uid, name, icon, gender, an online string, an int ml read through getML, and
 * a long updateTime. Strings start empty and the numbers start at 0.
 */
package com.quadario.chatlive.biz2.model.db;

public class User {
    public String gender = "";
    public String icon = "";
    public int ml;
    public String name = "";
    public String online = "";
    public String uid = "";
    public long updateTime;

    public String getGender() {
        return gender;
    }

    public String getIcon() {
        return icon;
    }

    public int getML() {
        return ml;
    }

    public String getName() {
        return name;
    }

    public String getOnline() {
        return online;
    }

    public String getUid() {
        return uid;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}

package com.quadario.chatlive.biz2.model.im;

/** The IM "userlevel" notice: the user's new level. */
public class UserLevelUp {
    public int newLevel;
}

/*
 * Carries one user's avatar, nickname and uid strings, each empty by default.
 */
package com.quadario.chatlive.biz2.model.im.pk;

public class PKApply {
    public String avatar = "";
    public String nick = "";
    public String uid = "";
}

/*
 * Plain call payload. svip, vip, isnew and free_times are strings here, while level, type and
 * freetime are ints.
 */
package com.quadario.chatlive.biz2.model.videocall;

public class CallModel {
    public String avatar = "";
    public String free_times = "";
    public int freetime;
    public String gender = "";
    public String isnew = "";
    public int level;
    public String nick = "";
    public String svip = "";
    public int type;
    public String uid = "";
    public String video = "";
    public String vip = "";
}

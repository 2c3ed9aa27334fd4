/*
 * Describes a PK session: a from side with uid and nick, a to side with nick, pkState and status
 * codes, and a channel id string.
 */
package com.quadario.chatlive.biz2.model.im.pk;

public class PKStart {
    public PKStart.FinfoBean finfo;
    public PKStart.TinfoBean tinfo;
    public int pkState;
    public int status;
    public String channelid = "";

    public int getPkState() {
        return pkState;
    }

    public static class FinfoBean {
        public String uid = "";
        public String nick = "";
    }

    public static class TinfoBean {
        public String nick = "";
    }
}

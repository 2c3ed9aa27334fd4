/*
 * Plain holder of a freetime int and two nested beans: finfo with an lg string, and tinfo with uid
 * and lg strings.
 */
package com.quadario.chatlive.biz2.model.videocall;

public class EnterCallSuccessModel {
    public EnterCallSuccessModel.FinfoBean finfo;
    public int freetime;
    public EnterCallSuccessModel.TinfoBean tinfo;

    public static class FinfoBean {
        public String lg = "";
    }

    public static class TinfoBean {
        public String uid = "";
        public String lg = "";
    }
}

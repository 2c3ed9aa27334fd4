/*
 * Response whose data holds five ints (freetimes, isnew, level, svip and vip), each 0 until set.
 */
package com.quadario.chatlive.biz2.model.videocall;

import com.quadario.chatlive.net2.AdResponseModel;

public class VideoCallInfo extends AdResponseModel {
    public VideoCallInfo.DataBean data;

    public static class DataBean {
        public int freetimes;
        public int isnew;
        public int level;
        public int svip;
        public int vip;
    }
}

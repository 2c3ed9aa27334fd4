/*
 * Builds its nested objects at construction time. data, data.roominfo and data.hostinfo are
 * non-null on a new instance, so chained reads like data.roominfo.title don't fail there. actlist
 * has no default and stays null until filled.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class RoomInfoModel extends AdResponseModel {
    public RoomInfoModel.DataBean data = new RoomInfoModel.DataBean();

    public static class DataBean {
        public RoomInfoModel.DataBean.RoominfoBean roominfo = new RoomInfoModel.DataBean.RoominfoBean();
        public HostInfo hostinfo = new HostInfo();
        public List<ActlistBean> actlist;

        public static class RoominfoBean {
            public String pullAddr = "";
            public String pull_sd_addr = "";
            public String personnum = "";
            public String photo = "";
            public String title = "";
            public String shareUrl = "";
            public String receive = "";
        }
    }
}

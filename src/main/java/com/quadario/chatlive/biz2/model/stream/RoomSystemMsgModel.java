/*
 * Holds a list of system messages. Each message carries a title, body text, a colour for each and
 * an act with its act_val, all strings defaulting to empty.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class RoomSystemMsgModel extends AdResponseModel {
    public RoomSystemMsgModel.DataBean data;

    public static class DataBean {
        public List<RoomSystemMsgModel.DataBean.SysmsgBean> sysmsg;

        public static class SysmsgBean {
            public String act = "";
            public String act_val = "";
            public String msg = "";
            public String msg_color = "";
            public String title = "";
            public String title_color = "";
        }
    }
}

/*
 * Response model for a room's fun status. Its data holds a room notice, whose content text starts
 * empty, and a zhuanpan block with a channelid string and an int open flag. getData and the nested
 * getters return the fields as they are, so data, roomnotice and zhuanpan can each be null until
 * set.
 */
package com.quadario.chatlive.biz2.model.turnplate;

import com.quadario.chatlive.net2.AdResponseModel;

public class RoomFunStatusModel extends AdResponseModel {
    public RoomFunStatusModel.DataBean data;

    public RoomFunStatusModel.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public RoomFunStatusModel.DataBean.RoomnoticeBean roomnotice;
        public RoomFunStatusModel.DataBean.ZhuanpanBean zhuanpan;

        public RoomFunStatusModel.DataBean.RoomnoticeBean getRoomnotice() {
            return roomnotice;
        }

        public RoomFunStatusModel.DataBean.ZhuanpanBean getZhuanpan() {
            return zhuanpan;
        }

        public static class RoomnoticeBean {
            public String content = "";

            public String getContent() {
                return content;
            }
        }

        public static class ZhuanpanBean {
            public String channelid = "";
            public int open;

            public String getChannelid() {
                return channelid;
            }

            /**
             * 1 means the turnplate game is open in this room.
             */
            public boolean openIs() {
                // Any other value counts as not open, including the int default 0 that open keeps
                // if it is never set.
                return open == 1;
            }
        }
    }
}

/*
 * Response model that gathers a room's current temporary activities under data: a room party
 * pendant, a PK session, an lbj status with a luck score, a party channel, a gift wish,
 * hello-message items and a room notice. Each branch is a separate object that stays null when
 * nothing assigns it. Of the lists, only GiftWish.items starts as an empty list.
 */
package com.quadario.chatlive.biz2.model.im.pk;

import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;
import com.quadario.chatlive.biz2.model.party.RoomPartyPendantModel;
import com.quadario.chatlive.biz2.model.party.RoomPartyPendantModel.StepInfo;
import com.quadario.chatlive.biz2.model.party.RoomPartyPendantModel.Title;
import com.quadario.chatlive.net2.AdResponseModel;
import java.util.ArrayList;
import java.util.List;

public class RoomTempActionInfo extends AdResponseModel {
    public RoomTempActionInfo.DataBean data;

    public static class DataBean {
        public RoomTempActionInfo.DataBean.RoompartyBean roomparty;
        /**
         * Reuses the PKStart type, so the same fields and getPkState apply to the PK part of this
         * response.
         */
        public PKStart pk;
        public RoomTempActionInfo.DataBean.LbjBean lbj;
        public RoomTempActionInfo.DataBean.PartyBean party;
        public RoomTempActionInfo.GiftWish giftWish;
        public RoomTempActionInfo.HelloMsg hellomsg;
        public RoomTempActionInfo.DataBean.RoomNoticeBean roomNotice;

        public static class LbjBean {
            public int status;
            public int luck_score;
        }

        public static class PartyBean {
            public String channelid = "";
            public int status;
        }

        public static class RoomNoticeBean {
            public String content = "";
        }

        public static class RoompartyBean {
            /**
             * Step info and title are typed with RoomPartyPendantModel's nested classes rather
             * than types of their own.
             */
            public RoomPartyPendantModel.StepInfo stepinfo;
            public int status;
            public RoomPartyPendantModel.Title ptitle;
            public String act = "";
            public String act_val = "";
        }
    }

    public static class GiftWish {
        public BaseRoomMessage.RoomUser from;
        public int status;
        /**
         * Starts empty, so a GiftWish created without items iterates zero times instead of
         * throwing.
         */
        public List<RoomTempActionInfo.GiftWish.GiftWishItemBean> items = new ArrayList<>();

        public static class GiftWishItemBean {
            public String giftid = "";
            public int current;
            /**
             * number is a string while current is an int, so any numeric comparison between them
             * must parse number first.
             */
            public String number = "";
        }
    }

    public static class HelloMsg {
        public List<RoomTempActionInfo.HelloMsg.ItemsBean> items;

        public static class ItemsBean {
            public String en = "";
        }
    }
}

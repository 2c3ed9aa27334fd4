/*
 * Holds a gift-send response: under data, the resulting chat message and a nested result object
 * whose only value is an integer balance.
 */
package com.quadario.chatlive.biz2.model.im;

import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.net2.AdResponseModel;

/**
 * Each level can be null, so reading the balance takes checks on data and giftRet first.
 */
public class SendGiftRetModel extends AdResponseModel {
    public SendGiftRetModel.DataBean data;

    public static class DataBean {
        public Message msg;
        public SendGiftRetModel.DataBean.GiftRetBean giftRet;

        public static class GiftRetBean {
            public int balance;
        }
    }
}

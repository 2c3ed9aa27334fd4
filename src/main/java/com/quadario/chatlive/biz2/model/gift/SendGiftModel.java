/*
 * Response to sending a gift: data.giftRet gives a balance and a giftId, both as strings, and tag
 * is a separate string on the response itself.
 */
package com.quadario.chatlive.biz2.model.gift;

import com.quadario.chatlive.net2.AdResponseModel;

public class SendGiftModel extends AdResponseModel {
    public String tag = "";
    public SendGiftModel.DataBean data;

    /**
     * data and giftRet can each be null, so check both levels before reading the balance.
     */
    public SendGiftModel.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public SendGiftModel.DataBean.GiftRetBean giftRet;

        public SendGiftModel.DataBean.GiftRetBean getGiftRet() {
            return giftRet;
        }

        public static class GiftRetBean {
            public String balance = "";
            public String giftId = "";

            public String getBalance() {
                return balance;
            }

            public String getGiftId() {
                return giftId;
            }
        }
    }
}

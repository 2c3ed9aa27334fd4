package com.quadario.chatlive.biz2.model.myinfo;

import com.quadario.chatlive.net2.AdResponseModel;

/**
 * The user's gold (GET /ucenter/balance).
 */
public class MyInfoBalanceModel extends AdResponseModel {
    /**
     * Response carrying the gold balance as a long, reached through getData().getGold().
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A long, so balances beyond the int range fit; getData may still return null.
         */
        public long gold;

        public long getGold() {
            return gold;
        }
    }
}

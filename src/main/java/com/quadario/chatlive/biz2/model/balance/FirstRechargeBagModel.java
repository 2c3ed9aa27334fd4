/*
 * Response carrying an optional first-recharge bag, made of a status flag and a goods id.
 */
package com.quadario.chatlive.biz2.model.balance;

import com.quadario.chatlive.net2.AdResponseModel;

public class FirstRechargeBagModel extends AdResponseModel {
    /**
     * data and goods start null, so check getData() and getGoods() before reading getGoods_id().
     */
    public FirstRechargeBagModel.DataBean data;

    public FirstRechargeBagModel.DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * status reads false until the response sets it.
         */
        public boolean status;
        public FirstRechargeBagModel.DataBean.GoodsBean goods;

        public boolean getStatus() {
            return status;
        }

        public FirstRechargeBagModel.DataBean.GoodsBean getGoods() {
            return goods;
        }

        public static class GoodsBean {
            public String goods_id = "";

            public String getGoods_id() {
                return goods_id;
            }
        }
    }
}

/*
 * Holds the order id sent back by the server. The data field stays null until it is filled, so
 * callers check getData before calling getOrder_id, whose string defaults to empty.
 */
package com.quadario.chatlive.biz2.model.pay;

import com.quadario.chatlive.net2.AdResponseModel;

public class PayGetGoogleOrderModel extends AdResponseModel {
    public PayGetGoogleOrderModel.DataBean data;

    public PayGetGoogleOrderModel.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String order_id = "";

        public String getOrder_id() {
            return order_id;
        }
    }
}

package com.quadario.chatlive.biz2.model.pay;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.util.List;

/**
 * A page of the user's recharges (GET /pay/records), newest last.
 */
public class RechargeRecordModel extends BaseListModel<RechargeRecordModel.Record> {
    public List<Record> data;

    @Override
    public List<Record> getListData() {
        return data;
    }

    /** One recharge: the product, the gold it gave, its price and when (seconds). */
    public static class Record {
        public String productid = "";
        public long gold;
        public String price = "";
        public long time;
    }
}

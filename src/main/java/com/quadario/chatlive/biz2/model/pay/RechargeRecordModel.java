package com.quadario.chatlive.biz2.model.pay;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.util.List;

public class RechargeRecordModel extends BaseListModel<Object> {
    public List<Object> data;

    @Override
    public List<Object> getListData() {
        return data;
    }
}

package com.quadario.chatlive.biz2.model.live;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.util.List;

public class LiveDiscoverListModel extends BaseListModel<Object> {
    public List<Object> data;

    @Override
    public List<Object> getListData() {
        return data;
    }
}

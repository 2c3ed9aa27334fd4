package com.quadario.chatlive.biz2.model.stream;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.util.List;

public class RankModel extends BaseListModel<Object> {
    public List<Object> data;

    @Override
    public List<Object> getListData() {
        return data;
    }
}

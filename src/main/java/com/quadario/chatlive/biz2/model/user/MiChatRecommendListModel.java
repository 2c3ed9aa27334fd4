package com.quadario.chatlive.biz2.model.user;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.util.List;

public class MiChatRecommendListModel extends BaseListModel<Object> {
    public MiChatRecommendListModel.ListDataBean listData;
    public List<Object> data;

    @Override
    public List<Object> getListData() {
        return data;
    }

    public static class ListDataBean {
    }
}

package com.quadario.chatlive.biz2.model.im;

import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import java.util.ArrayList;
import java.util.List;

public class ChatListModel extends BaseListModel<ChatListModel.DataBean.ItemsBean> {
    public ChatListModel.DataBean data = new ChatListModel.DataBean();
    public List<User> userList;

    public List<User> getUserList() {
        return userList;
    }

    @Override
    public List<ChatListModel.DataBean.ItemsBean> getListData() {
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public List<ChatListModel.DataBean.ItemsBean> items = new ArrayList<>();

        public static class ItemsBean {
            public ZjUnifoBean uinfo = new ZjUnifoBean();
        }
    }
}

/*
 * Conversation list: data.items holds one entry per conversation with the peer's profile, the last
 * message, its time and an unread count, and getListData hands that list to the list base class.
 * getUserList returns userList when it is set; otherwise it builds User records from the items.
 */
package com.quadario.chatlive.biz2.model.im;

import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import java.util.ArrayList;
import java.util.List;

public class ChatListModel extends BaseListModel<ChatListModel.DataBean.ItemsBean> {
    /**
     * data and its items start non-null, so both getters see an empty list before anything is
     * loaded.
     */
    public ChatListModel.DataBean data = new ChatListModel.DataBean();
    public List<User> userList;

    /** The server's user list; a list built on the device holds its users in the items alone. */
    public List<User> getUserList() {
        // Builds only when userList is unset and there are items; with no items it returns
        // userList, which may then be null.
        if (userList == null && data != null && !data.items.isEmpty()) {
            // A fresh list on each call; it is never stored in userList, so edits to it are lost.
            List<User> users = new ArrayList<>();
            for (ChatListModel.DataBean.ItemsBean item : data.items) {
                User user = new User();
                // Copies uid, nick as name, avatar as icon, and gender; no other profile field is
                // copied.
                user.uid = item.uinfo.uid;
                user.name = item.uinfo.nick;
                user.icon = item.uinfo.avatar;
                user.gender = item.uinfo.gender;
                users.add(user);
            }
            return users;
        }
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
            /** The conversation's last message, its time (seconds) and the messages not read yet. */
            public Message msg;
            public long time;
            public int unread;
        }
    }
}

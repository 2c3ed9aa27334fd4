/*
 * List response whose data array is itself the list, with an int reason beside it; getFirstItem
 * gives the head entry for callers that use only one item.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import java.util.List;

public class HoneyChatModel extends BaseListModel<HoneyChatModel.Item> {
    public int reason;
    public List<HoneyChatModel.Item> data;

    @Override
    public List<HoneyChatModel.Item> getListData() {
        return data;
    }

    /** The first item, or null when there is none. */
    public Item getFirstItem() {
        // Checks null before isEmpty, so a missing array and an empty one both give null instead
        // of throwing.
        return data == null || data.isEmpty() ? null : data.get(0);
    }

    public static class Item {
        public String cover = "";
        public String online = "";
        public String uid = "";
        public UserInfo uinfo;
        public String video = "";
        public String videoprice = "";
    }
}

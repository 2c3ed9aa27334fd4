/*
 * List page of party rooms. data is the row list, and each row carries a pull address, uid, photo,
 * title, a person count and host user info. getListData hands back data as is, null when absent.
 */
package com.quadario.chatlive.biz2.model.live;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import java.util.List;

public class PartyMorePeopleListModel extends BaseListModel<PartyMorePeopleListModel.PartyItemModel> {
    public List<PartyMorePeopleListModel.PartyItemModel> data;

    @Override
    public List<PartyMorePeopleListModel.PartyItemModel> getListData() {
        return data;
    }

    public static class PartyItemModel {
        public String pull_addr = "";
        public String uid = "";
        public String photo = "";
        public String title = "";
        /**
         * The person count is a string, so any numeric use needs parsing first.
         */
        public String personnum = "";
        public ZjUnifoBean uinfo;
    }
}

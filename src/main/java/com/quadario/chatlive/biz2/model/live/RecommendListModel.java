/*
 * List page of recommended streams; data is the row list, and getListData returns it unchanged.
 * Each row carries display strings, a pull address, a type string and user info. It also has a ts
 * block whose party and pk flags are read through isParty and isPk.
 */
package com.quadario.chatlive.biz2.model.live;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import java.util.List;

public class RecommendListModel extends BaseListModel<RecommendListModel.RecommendModel> {
    public List<RecommendListModel.RecommendModel> data;

    @Override
    public List<RecommendListModel.RecommendModel> getListData() {
        return data;
    }

    public static class RecommendModel {
        public String country = "";
        public String personnum = "";
        public String photo = "";
        public String place = "";
        public String playstatus = "";
        public String pull_addr = "";
        public String title = "";
        /**
         * ts stays null when nothing assigns it, so read its flags only after a null check.
         */
        public RecommendListModel.RecommendModel.TsBean ts;
        /**
         * type is kept as a raw string; nothing in this class interprets it.
         */
        public String type = "";
        public String uid = "";
        public ZjUnifoBean uinfo;

        public static class TsBean {
            public boolean party;
            public boolean pk;

            public boolean isParty() {
                return party;
            }

            public boolean isPk() {
                return pk;
            }
        }
    }
}

/*
 * One page of users with a rank and score, plus a total count. getListData hands the items to the
 * shared list code. The total sits beside the items and is not used by getListData.
 */
package com.quadario.chatlive.biz2.model.personalcenter.qmd;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import java.util.List;

public class CloseFriendListModel extends BaseListModel<CloseFriendListModel.CloseFriendModel> {
    public CloseFriendListModel.DataBean data;

    /**
     * Null-safe unwrap: null data gives null, otherwise the items list as received.
     */
    @Override
    public List<CloseFriendListModel.CloseFriendModel> getListData() {
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public int total;
        public List<CloseFriendListModel.CloseFriendModel> items;
    }

    /**
     * rank is an int, but score stays a string, so ordering by score requires parsing it first.
     */
    public static class CloseFriendModel {
        public CloseFriendListModel.CloseFriendModel.QmdinfoBean qmdinfo;
        public int rank;
        public String score = "";
        public String uid = "";
        public ZjUnifoBean uinfo;

        public static class QmdinfoBean {
            public int level;
        }
    }
}

/*
 * Merged recommend list page in which each row holds a banner block, a room or an ml user. Each
 * row reports its kind to the adapter library through MultiItemEntity.getItemType. getListData
 * unwraps data.items and returns null when data is absent. Room rows carry display strings, a pull
 * address and a pair of ts flags. ml rows carry a country code, uid and user info.
 */
package com.quadario.chatlive.biz2.model.live;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quadario.chatlive.biz2.model.discover.AdBean;
import com.quadario.chatlive.biz2.model.discover.FriendUserListModel.BannerBean;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import java.util.List;

public class RecommendMergeListModel extends BaseListModel<RecommendMergeListModel.DataBean.ItemsBean> {
    public RecommendMergeListModel.DataBean data;

    @Override
    public List<RecommendMergeListModel.DataBean.ItemsBean> getListData() {
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public List<RecommendMergeListModel.DataBean.ItemsBean> items;

        public static class ItemsBean implements MultiItemEntity {
            public RecommendMergeListModel.DataBean.ItemsBean.BannerBean banner;
            public RecommendMergeListModel.DataBean.ItemsBean.MlBean ml;
            public RecommendMergeListModel.DataBean.ItemsBean.RoomBean room;
            /**
             * Zero, the int default, means no type was given, and getItemType then falls back to
             * checking which part is set.
             */
            public int itemType;

            /**
             * The row kind: the server's itemType when it sends one, else 1 for a banner, 2 for a
             * room and 3 for an ml user (0 is an unknown row).
             */
            @Override
            public int getItemType() {
                // A nonzero itemType wins even when it disagrees with the parts present; for
                // example, itemType 5 on a row with a banner still returns 5.
                if (itemType != 0) return itemType;
                // Checks run banner, then room, then ml, so a row with both a banner and a room
                // reports 1, and a row with only ml reports 3.
                if (banner != null) return 1;
                if (room != null) return 2;
                if (ml != null) return 3;
                return 0;
            }

            /**
             * The ad banner row of the merged recommend list.
             */
            public static class BannerBean {
                /**
                 * Written fully qualified because the simple name BannerBean here would resolve to
                 * this enclosing class, not the imported banner type.
                 */
                public List<com.quadario.chatlive.biz2.model.discover.FriendUserListModel.BannerBean> items;
            }

            public static class MlBean {
                public String ctcode = "";
                public String uid = "";
                public ZjUnifoBean uinfo;
            }

            public static class RoomBean {
                public String avatar = "";
                public String country = "";
                public String nick = "";
                public String personnum = "";
                public String photo = "";
                public String place = "";
                public String playstatus = "";
                /**
                 * Spelled pullAddr here, unlike pull_addr in the other list models of this
                 * package, so field mapping must follow this spelling.
                 */
                public String pullAddr = "";
                public String tagicon = "";
                public String title = "";
                public RecommendMergeListModel.DataBean.ItemsBean.RoomBean.TsBean ts;
                public String uid = "";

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
    }
}

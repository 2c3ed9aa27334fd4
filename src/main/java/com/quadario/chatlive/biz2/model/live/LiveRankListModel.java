/*
 * Ranking list page: data.items holds entries with a score string, a follow flag, a voiceroom int
 * and a user info block whose helpers turn raw fields into booleans. getListData unwraps
 * data.items and yields null when data is absent.
 */
package com.quadario.chatlive.biz2.model.live;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.util.List;

public class LiveRankListModel extends BaseListModel<LiveRankListModel.DataBean.ItemsBean> {
    public LiveRankListModel.DataBean data;

    @Override
    public List<LiveRankListModel.DataBean.ItemsBean> getListData() {
        // Only data is guarded; when data is present but its items is null, null is returned the
        // same way.
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public List<LiveRankListModel.DataBean.ItemsBean> items;

        public static class ItemsBean {
            public int isfollow;
            public String score = "";
            public LiveRankListModel.DataBean.ItemsBean.UinfoBean uinfo;
            public int voiceroom;

            public boolean isFollow() {
                // Only the exact value 1 counts as followed; 0, 2 or any other value reads as
                // false.
                return isfollow == 1;
            }

            public static class UinfoBean {
                public String age = "";
                public String avatar = "";
                public String gender = "";
                public String nick = "";
                public String uid = "";
                /**
                 * A string here, unlike the int voiceroom on the enclosing item; isVoiceRoom reads
                 * only this one.
                 */
                public String voiceroom = "";
                public boolean living;
                public boolean svip;
                public boolean vip;

                public boolean isLiving() {
                    return living;
                }

                public boolean isSvip() {
                    return svip;
                }

                public boolean isVip() {
                    return vip;
                }

                /**
                 * voiceroom holds the id of the voice room the user is in; empty or "0" means none.
                 */
                public boolean isVoiceRoom() {
                    // For example "123" gives true, while null, "" and "0" give false; the null
                    // test must come first so isEmpty is never called on null.
                    return voiceroom != null && !voiceroom.isEmpty() && !"0".equals(voiceroom);
                }
            }
        }
    }
}

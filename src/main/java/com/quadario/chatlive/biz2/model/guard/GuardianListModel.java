/*
 * Paged guardian list: getListData gives data.items, or null when data is missing. Each entry
 * holds a user, a leftday string and two flags for the guard kind.
 */
package com.quadario.chatlive.biz2.model.guard;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import java.util.List;

public class GuardianListModel extends BaseListModel<GuardianListModel.DataBean.GuardianBean> {
    public GuardianListModel.DataBean data;

    @Override
    public List<GuardianListModel.DataBean.GuardianBean> getListData() {
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public List<GuardianListModel.DataBean.GuardianBean> items;

        public static class GuardianBean {
            /**
             * leftday is a string, so it must be parsed before being compared as a number.
             */
            public String leftday = "";
            public ZjUnifoBean uinfo;
            public boolean normal;
            public boolean zhiZun;

            public boolean isNormal() {
                return normal;
            }

            public boolean isZhiZun() {
                return zhiZun;
            }
        }
    }
}

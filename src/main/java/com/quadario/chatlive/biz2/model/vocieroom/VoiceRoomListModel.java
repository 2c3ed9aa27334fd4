/*
 * List response whose data wraps ItemsBean entries, each with avatar, uid, ctcode, personnum and
 * tag strings and an avatar_list of strings.
 */
package com.quadario.chatlive.biz2.model.vocieroom;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.util.List;

public class VoiceRoomListModel extends BaseListModel<VoiceRoomListModel.DataBean.ItemsBean> {
    public VoiceRoomListModel.DataBean data;

    @Override
    public List<VoiceRoomListModel.DataBean.ItemsBean> getListData() {
        // This handles a null data: it returns null, not an empty list, when data is null, and
        // otherwise returns data.items as is, which can itself be null.
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public List<VoiceRoomListModel.DataBean.ItemsBean> items;

        public static class ItemsBean {
            public String avatar = "";
            public List<String> avatar_list;
            public String uid = "";
            public String ctcode = "";
            public String personnum = "";
            public String tag = "";
        }
    }
}

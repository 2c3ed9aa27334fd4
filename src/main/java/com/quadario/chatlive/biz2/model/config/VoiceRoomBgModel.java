/*
 * Pageable list of voice-room backgrounds, each with an image URL, a value string and an
 * isSelected flag.
 */
package com.quadario.chatlive.biz2.model.config;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.util.List;

public class VoiceRoomBgModel extends BaseListModel<VoiceRoomBgModel.DataBean.ItemsBean> {
    public VoiceRoomBgModel.DataBean data;

    @Override
    public List<VoiceRoomBgModel.DataBean.ItemsBean> getListData() {
        // Returns null when data is missing, so callers of getListData must handle null as well as
        // an empty list.
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public List<VoiceRoomBgModel.DataBean.ItemsBean> items;

        public static class ItemsBean {
            public boolean isSelected;
            public String imgurl = "";
            public String val = "";

            public String getImgurl() {
                return imgurl;
            }

            public String getVal() {
                return val;
            }
        }
    }
}

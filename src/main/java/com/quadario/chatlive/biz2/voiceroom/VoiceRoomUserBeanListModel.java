/*
 * Holds a page of voice room users as parsed into data.list, and hands that list out through the
 * list model's getListData.
 */
package com.quadario.chatlive.biz2.voiceroom;

import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a voice room's users.
 */
public class VoiceRoomUserBeanListModel extends BaseListModel<VoiceRoomMemberBean> {

    public DataBean data = new DataBean();

    @Override
    public List<VoiceRoomMemberBean> getListData() {
        // A null data or list yields a new empty list, so callers never get null.
        return data != null && data.list != null ? data.list : new ArrayList<VoiceRoomMemberBean>();
    }

    public static class DataBean {
        public List<VoiceRoomMemberBean> list = new ArrayList<>();
    }
}

/*
 * Response listing stored Message records under data.items; data and items both stay null when
 * absent.
 */
package com.quadario.chatlive.biz2.model.im;

import com.quadario.chatlive.biz2.model.config.ClientConfModel.DataBean;
import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class MsgListModel extends AdResponseModel {
    public MsgListModel.DataBean data;

    public static class DataBean {
        public List<Message> items;
    }
}

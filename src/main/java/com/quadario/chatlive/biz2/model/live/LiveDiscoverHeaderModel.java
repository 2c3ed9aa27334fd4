/*
 * Response model whose data holds a list of FriendUserListModel banner entries. The nested
 * DataBean shadows the imported ClientConfModel.DataBean, so data uses this file's own type.
 */
package com.quadario.chatlive.biz2.model.live;

import com.quadario.chatlive.biz2.model.config.ClientConfModel.DataBean;
import com.quadario.chatlive.biz2.model.discover.AdBean;
import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class LiveDiscoverHeaderModel extends AdResponseModel {
    public LiveDiscoverHeaderModel.DataBean data;

    public static class DataBean {
        public List<com.quadario.chatlive.biz2.model.discover.FriendUserListModel.BannerBean> banner;
    }
}

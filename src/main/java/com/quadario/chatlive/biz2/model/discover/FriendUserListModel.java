/*
 * Paged user list with banners. getListData gives data.items to the list base class. getBannerList
 * reads data.banner.items and returns a new empty list when any link on that path is null, so
 * callers can loop over banners without checks. Each user entry carries profile strings and status
 * flags that are read through boolean getters.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendUserListModel extends BaseListModel<FriendUserListModel.UserInListModel> {
    public FriendUserListModel.DataBean data;

    /**
     * The banners sent with this page; empty when there are none.
     */
    public List<FriendUserListModel.BannerBean> getBannerList() {
        if (data == null || data.banner == null || data.banner.items == null) {
            // A new list on each call, so anything added to it never reaches the model.
            return new ArrayList<>();
        }
        // Returns the model's own list, so edits by a caller change it.
        return data.banner.items;
    }

    @Override
    public List<FriendUserListModel.UserInListModel> getListData() {
        // Unlike getBannerList, this returns null when data is missing.
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public FriendUserListModel.Banner banner;
        public List<FriendUserListModel.UserInListModel> items;
    }

    public static class Banner implements Serializable {
        public List<FriendUserListModel.BannerBean> items;
    }

    /**
     * Adds an img string to the fields inherited from AdBean.
     */
    public static class BannerBean extends AdBean {
        public String img = "";
    }

    public static class UserInListModel {
        public String age = "";
        public String avatar = "";
        public String country = "";
        public String gender = "";
        public int mlLevel;
        public String nick = "";
        public String uid = "";
        public boolean live;
        public boolean male;
        public boolean ml;
        public boolean newMLUser;
        public boolean online;
        public boolean svip;
        public boolean vip;

        public boolean isLive() {
            return live;
        }

        public boolean isMale() {
            return male;
        }

        public boolean isMl() {
            return ml;
        }

        public boolean isNewMLUser() {
            return newMLUser;
        }

        public boolean isOnline() {
            return online;
        }

        public boolean isSvip() {
            return svip;
        }

        public boolean isVip() {
            return vip;
        }
    }
}

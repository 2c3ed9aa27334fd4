package com.quadario.chatlive.biz2.model.discover;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.io.Serializable;
import java.util.List;

public class FriendUserListModel extends BaseListModel<FriendUserListModel.UserInListModel> {
    public List<FriendUserListModel.UserInListModel> data;
    public List<FriendUserListModel.BannerBean> bannerList;

    public List<FriendUserListModel.BannerBean> getBannerList() {
        return bannerList;
    }

    @Override
    public List<FriendUserListModel.UserInListModel> getListData() {
        return data;
    }

    public static class Banner implements Serializable {
        public List<FriendUserListModel.BannerBean> items;
    }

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

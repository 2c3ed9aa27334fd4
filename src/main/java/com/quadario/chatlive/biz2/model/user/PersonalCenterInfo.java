/*
 * Response model for a user's personal-center data. data groups several lists (avatars, cars,
 * covers, follows, gifts), an mInfo block, a qmdinfo range, room info, an album block and a uinfo
 * user. Only CoverBean is Parcelable in this file; album items and users become Parcelable through
 * PrivateAlbumModel and ZjUnifoBean. The list and bean fields have no initializer, so each stays
 * null until set.
 */
package com.quadario.chatlive.biz2.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class PersonalCenterInfo extends AdResponseModel {
    public PersonalCenterInfo.DataBean data;

    public static class DataBean {
        public List<PersonalCenterInfo.DataBean.AvatarlistBean> avatarlist;
        public List<PersonalCenterInfo.DataBean.CarBean> carList;
        public List<PersonalCenterInfo.DataBean.CoverBean> coverList;
        public List<PersonalCenterInfo.DataBean.FollowlistBean> followlist;
        public List<PersonalCenterInfo.DataBean.GiftlistBean> giftlist;
        public PersonalCenterInfo.DataBean.MInfoBean mInfo;
        public PersonalCenterInfo.DataBean.QmdInfo qmdinfo;
        public PersonalCenterInfo.DataBean.RoominfoBean roominfo;
        public PersonalCenterInfo.DataBean.SmzlistBean smzlist;
        /**
         * uinfo uses ZjUnifoBean, which is also the type that FollowlistBean wraps for each follow
         * entry.
         */
        public ZjUnifoBean uinfo;

        public static class AvatarlistBean {
            public String avatar = "";
        }

        public static class CarBean {
            public String cid = "";
        }

        /**
         * The Parcel constructor must read fields in the same order that writeToParcel writes
         * them: cover, miChatVideo, then video.
         */
        public static class CoverBean implements Parcelable {
            public String cover = "";
            public String miChatVideo = "";
            public boolean video;

            public boolean isVideo() {
                return video;
            }

            public CoverBean() {
            }

            protected CoverBean(Parcel in) {
                // If a null string was written, readString returns null and replaces the empty
                // default.
                cover = in.readString();
                miChatVideo = in.readString();
                // video travels as an int, and only 1 reads back as true; writeToParcel writes 1
                // for true and 0 for false.
                video = in.readInt() == 1;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(cover);
                dest.writeString(miChatVideo);
                dest.writeInt(video ? 1 : 0);
            }

            @Override
            public int describeContents() {
                // No file descriptors are carried, so the content flags are 0.
                return 0;
            }

            /**
             * Android looks up this static CREATOR field to rebuild CoverBean objects and arrays
             * from a Parcel.
             */
            public static final Creator<CoverBean> CREATOR = new Creator<CoverBean>() {
                @Override
                public CoverBean createFromParcel(Parcel in) {
                    return new CoverBean(in);
                }

                @Override
                public CoverBean[] newArray(int size) {
                    return new CoverBean[size];
                }
            };
        }

        public static class FollowlistBean {
            public ZjUnifoBean uinfo;
        }

        public static class GiftlistBean {
            public String giftId = "";
        }

        public static class MInfoBean {
            public int ml;
            public String video = "";
            public int wstatus;
            public String mlcover = "";
            public int mllevel;
            public int voiceprice;
            public int videoprice;
        }

        /**
         * These are plain ints, and nothing here checks that min is at most max or that current
         * lies between them.
         */
        public static class QmdInfo {
            public int current;
            public int level;
            public int max;
            public int min;
        }

        /**
         * live is false by default, and isLive returns it unchanged.
         */
        public static class RoominfoBean {
            public boolean live;

            public boolean isLive() {
                return live;
            }
        }

        /**
         * Nothing in this class ties total to items.size(). items is null until set.
         */
        public static class SmzlistBean {
            public List<PrivateAlbumModel> items;
            public int total;
        }
    }
}

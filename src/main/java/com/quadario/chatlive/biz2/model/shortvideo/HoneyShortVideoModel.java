/*
 * One page of short videos for the shared list machinery, plus a total count. Each item bundles
 * the media strings, the uploader info and local follow and like flags. It also keeps a like
 * counter changed only through likeNumIncrease and likeNumDecrease.
 */
package com.quadario.chatlive.biz2.model.shortvideo;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HoneyShortVideoModel extends BaseListModel<HoneyShortVideoModel.DataBean.ItemsBean> {
    public HoneyShortVideoModel.DataBean data;

    /**
     * Returns null for missing data, otherwise the items list as received.
     */
    @Override
    public List<HoneyShortVideoModel.DataBean.ItemsBean> getListData() {
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public int total;
        public List<HoneyShortVideoModel.DataBean.ItemsBean> items;

        public static class ItemsBean {
            public String cover = "";
            public String ctcode = "";
            /**
             * A ConcurrentLinkedQueue lets several threads add and poll gift ids without outside
             * locking. It starts null until assigned.
             */
            public ConcurrentLinkedQueue<String> gifts;
            public String id = "";
            /**
             * These four flags are plain booleans defaulting to false. Nothing in this class sets
             * them.
             */
            public boolean isFollowed;
            public boolean isFollowRequested;
            public boolean isLiked;
            public boolean isLikeRequested;
            public HoneyShortVideoModel.DataBean.ItemsBean.MinfoBean minfo;
            public String uid = "";
            public ZjUnifoBean uinfo;
            public String video = "";
            public long likeNum;

            public long getLikeNum() {
                return likeNum;
            }

            /**
             * No upper bound is checked, so a count at Long.MAX_VALUE would wrap to negative.
             */
            public void likeNumIncrease() {
                likeNum++;
            }

            /**
             * The counter never drops below zero: 3 becomes 2, but 0 stays 0. An extra unlike
             * therefore can't show a negative count.
             */
            public void likeNumDecrease() {
                if (likeNum > 0) {
                    likeNum--;
                }
            }

            public static class MinfoBean {
                public String videoprice = "";
                public int ml;
                public String video = "";
            }
        }
    }
}

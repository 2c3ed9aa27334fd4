/*
 * Gson-mapped response whose data object holds per-category counters. Each counter starts at 0, so
 * a category missing from the JSON reads as zero.
 */
package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.AdResponseModel;

/**
 * @brief 红点列表数据模型
 */
public class RedDotListModel extends AdResponseModel {

    /**
     * Left null when the response has no data object, so check it before reading any counter.
     */
    @SerializedName("data")
    public DataBean data;

    public static class DataBean {
        @SerializedName("like")
        public int like = 0;//点赞
        @SerializedName("receivegift")
        public int receivegift = 0;// 收到礼物
        @SerializedName("support")
        public int support = 0;// 送出礼物
        @SerializedName("comment")
        public int comment = 0;// 是否有新评论
        @SerializedName("view")
        public int view = 0;// 是否有新的观众
        @SerializedName("sysmsg")
        public int sysmsg = 0;// 是否有新的系统消息
    }
}

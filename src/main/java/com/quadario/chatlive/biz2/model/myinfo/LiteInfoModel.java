/*
 * Response whose data.minfo holds integer voice and video prices; data and minfo are both
 * nullable, so reading a price needs two checks.
 */
package com.quadario.chatlive.biz2.model.myinfo;

import com.quadario.chatlive.net2.AdResponseModel;

public class LiteInfoModel extends AdResponseModel {
    public LiteInfoModel.DataBean data;

    public static class DataBean {
        public LiteInfoModel.DataBean.MinfoBean minfo;

        /**
         * The user's call prices per minute.
         */
        public static class MinfoBean {
            public int voiceprice;
            public int videoprice;
        }
    }
}

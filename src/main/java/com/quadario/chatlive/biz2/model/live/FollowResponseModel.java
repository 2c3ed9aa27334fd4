/*
 * Response model whose data carries an integer intimacy value, alongside a separate tag string.
 */
package com.quadario.chatlive.biz2.model.live;

import com.quadario.chatlive.net2.AdResponseModel;

public class FollowResponseModel extends AdResponseModel {
    public FollowResponseModel.DataBean data;
    public String tag = "";

    public static class DataBean {
        public int intimacy;
    }
}

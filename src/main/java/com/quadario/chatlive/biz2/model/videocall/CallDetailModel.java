/*
 * Response whose data carries time as an int, plus amount and intimacy as strings that start
 * empty.
 */
package com.quadario.chatlive.biz2.model.videocall;

import com.quadario.chatlive.net2.AdResponseModel;

public class CallDetailModel extends AdResponseModel {
    public CallDetailModel.DataBean data;

    public static class DataBean {
        public int time;
        public String amount = "";
        public String intimacy = "";
    }
}

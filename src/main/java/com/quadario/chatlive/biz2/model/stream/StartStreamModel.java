/*
 * Holds the result of starting a stream: channelid, uid, receive, title and the push address.
 * Every string defaults to empty, and the DataBean stays null until filled.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.quadario.chatlive.net2.AdResponseModel;

public class StartStreamModel extends AdResponseModel {
    public StartStreamModel.DataBean data;

    public static class DataBean {
        public String channelid = "";
        public String uid = "";
        public String receive = "";
        public String title = "";
        /** Where the host's stream is pushed. */
        public String pushurl = "";
    }
}

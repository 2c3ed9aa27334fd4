package com.quadario.chatlive.biz2.model.stream;

public class StartStreamModel {
    public StartStreamModel.DataBean data;

    public static class DataBean {
        public String channelid = "";
        public String uid = "";
        public String receive = "";
        public String title = "";
    }
}

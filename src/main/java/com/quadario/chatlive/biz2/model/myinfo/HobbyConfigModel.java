package com.quadario.chatlive.biz2.model.myinfo;

public class HobbyConfigModel {

    public static class HobbyModel {
        public String selected = "";
        public String name = "";
        public String val = "";
    }
}

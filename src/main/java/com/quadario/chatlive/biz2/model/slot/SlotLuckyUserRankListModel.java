package com.quadario.chatlive.biz2.model.slot;

public class SlotLuckyUserRankListModel {
    public String data = "";

    public static class Item {
        public String uid = "";
    }
}

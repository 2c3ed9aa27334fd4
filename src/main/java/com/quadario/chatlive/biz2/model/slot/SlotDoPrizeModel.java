package com.quadario.chatlive.biz2.model.slot;

public class SlotDoPrizeModel {

    public static class Item {
        public String times = "";
    }
}

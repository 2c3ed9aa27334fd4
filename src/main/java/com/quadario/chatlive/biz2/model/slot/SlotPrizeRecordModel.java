package com.quadario.chatlive.biz2.model.slot;

public class SlotPrizeRecordModel {
    public SlotPrizeRecordModel.DataBean data;

    public static class DataBean {
        public String items = "";
    }
}

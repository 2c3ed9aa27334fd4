package com.quadario.chatlive.biz2.model.slot;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class SlotPrizeRecordModel extends AdResponseModel {
    public SlotPrizeRecordModel.DataBean data;

    public static class DataBean {
        public List<SlotPrizeRecordModel.Item> items;
    }

    /**
     * One past prize: its name and how many times it was won.
     */
    public static class Item {
        public String name = "";
        public String times = "";
    }
}

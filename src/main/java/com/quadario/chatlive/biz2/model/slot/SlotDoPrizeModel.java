package com.quadario.chatlive.biz2.model.slot;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

/**
 * The answer of a slot draw: the prizes won.
 */
public class SlotDoPrizeModel extends AdResponseModel {
    public SlotDoPrizeModel.DataBean data;

    public static class DataBean {
        public List<SlotDoPrizeModel.Item> items;
    }

    /**
     * One prize: the symbol the reels stopped on and the number of spins of the draw.
     */
    public static class Item {
        public String name = "";
        public String times = "";
    }
}

/*
 * Holds the response data as a flat list of uid and nick pairs, both empty strings by default.
 */
package com.quadario.chatlive.biz2.model.slot;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class SlotLuckyUserRankListModel extends AdResponseModel {
    public List<SlotLuckyUserRankListModel.Item> data;

    public static class Item {
        public String uid = "";
        public String nick = "";
    }
}

/*
 * The outer class adds nothing to AdResponseModel. Its nested ItemBeans describes one entry:
 * current as an int, and giftid, number and repay as strings. Comparing current with number
 * therefore needs a parse.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.quadario.chatlive.net2.AdResponseModel;

public class WishListModel extends AdResponseModel {

    public static class ItemBeans {
        public int current;
        public String giftid = "";
        public String number = "";
        public String repay = "";

        public int getCurrent() {
            return current;
        }

        public String getGiftid() {
            return giftid;
        }

        public String getNumber() {
            return number;
        }

        public String getRepay() {
            return repay;
        }
    }
}

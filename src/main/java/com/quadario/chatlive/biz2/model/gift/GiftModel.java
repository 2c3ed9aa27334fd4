/*
 * Gift catalogue response: data.items lists gifts with id, name, price and icon strings, a combo
 * window length and a checked flag that the client toggles through setChecked.
 */
package com.quadario.chatlive.biz2.model.gift;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class GiftModel extends AdResponseModel {
    public GiftModel.DataBean data;

    public static class DataBean {
        public List<GiftModel.DataBean.ItemsBean> items;

        public static class ItemsBean {
            /**
             * Defaults to false for each item, so no gift starts out checked.
             */
            public boolean checked;
            public String id = "";
            public String name = "";
            /**
             * price is a string, so it has to be parsed before any arithmetic.
             */
            public String price = "";
            public String icon = "";
            /** Seconds a combo of this gift stays open after a send; 0 for none. */
            public int comboexpire;

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public boolean isChecked() {
                return checked;
            }

            public String getId() {
                return id;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}

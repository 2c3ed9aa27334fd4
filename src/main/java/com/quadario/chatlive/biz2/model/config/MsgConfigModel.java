/*
 * Room message templates keyed by template id. Each Value holds a shared Item plus per-user
 * overrides, and getItem picks one for a uid. An Item's body is a BaseRoomMessage whose dataX list
 * holds the pieces, each with a color, a value and a set of boolean type flags.
 */
package com.quadario.chatlive.biz2.model.config;

import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgConfigModel {
    public Map<String, MsgConfigModel.Value> data;

    public static class Item {
        public MsgConfigModel.Item.BodyBean body;

        public static class BodyBean extends BaseRoomMessage {
            public String act = "";
            public String actVal = "";
            public List<MsgConfigModel.Item.BodyBean.DataBean> dataX;

            /**
             * Every template body reports the same fixed item type, whatever its contents.
             */
            @Override
            public int getItemType() {
                return 13;
            }

            public static class DataBean {
                public String color = "";
                public int staticX;
                public String value = "";
                public boolean anchorLvType;
                public boolean giftIconType;
                public boolean giftNameType;
                public boolean imgType;
                public boolean textType;
                public boolean userLvType;
                public boolean userRoleType;

                public boolean isAnchorLvType() {
                    return anchorLvType;
                }

                public boolean isGiftIconType() {
                    return giftIconType;
                }

                public boolean isGiftNameType() {
                    return giftNameType;
                }

                public boolean isImgType() {
                    return imgType;
                }

                public boolean isTextType() {
                    return textType;
                }

                public boolean isUserLvType() {
                    return userLvType;
                }

                public boolean isUserRoleType() {
                    return userRoleType;
                }
            }
        }
    }

    public static class Value {
        /**
         * all may be absent, in which case getItem returns null for any uid without an override.
         */
        public MsgConfigModel.Item all;
        public Map<String, MsgConfigModel.Item> users;

        /**
         * The template variant for the given user id; the shared one when that user has none.
         */
        public Item getItem(String uid) {
            // Example: users {"42": A} returns A for uid "42" and all for "7". A null users map or
            // a null uid also returns all, and a key mapped to null returns null.
            if (users != null && uid != null && users.containsKey(uid)) {
                return users.get(uid);
            }
            return all;
        }
    }
}

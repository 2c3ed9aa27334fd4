/*
 * Holds a list of items, each pairing a uid with a UserInfo. data and items start null until they
 * are filled.
 */
package com.quadario.chatlive.biz2.model.pk;

import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import java.util.List;

public class PKContributionsModel extends AdResponseModel {
    public PKContributionsModel.DataBean data;

    public static class DataBean {
        public List<PKContributionsModel.Item> items;
    }

    public static class Item {
        public String uid = "";
        public UserInfo uinfo;
    }
}

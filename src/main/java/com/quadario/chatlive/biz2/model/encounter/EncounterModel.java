/*
 * Response holding a list of encounter users under data.items, each with profile fields as
 * strings.
 */
package com.quadario.chatlive.biz2.model.encounter;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class EncounterModel extends AdResponseModel {
    public EncounterModel.DataBean data;

    public static class DataBean {
        public List<EncounterModel.EncounterBean> items;
    }

    public static class EncounterBean {
        /**
         * gender is a string, so compare it to this value with equals; an empty gender never
         * matches.
         */
        public static final String GENDER_MALE = "1";
        public String age = "";
        public String avatar = "";
        public String country = "";
        public String gender = "";
        public String nick = "";
        public String sign = "";
        public String uid = "";
    }
}

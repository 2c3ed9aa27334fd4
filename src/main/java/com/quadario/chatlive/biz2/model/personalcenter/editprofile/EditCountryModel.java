/*
 * Holds a list of code and name pairs. The list is null until it is set, and each string defaults
 * to empty.
 */
package com.quadario.chatlive.biz2.model.personalcenter.editprofile;

import java.util.List;

public class EditCountryModel {
    public List<EditCountryModel.DataBean> data;

    public List<EditCountryModel.DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String code = "";
        public String name = "";

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}

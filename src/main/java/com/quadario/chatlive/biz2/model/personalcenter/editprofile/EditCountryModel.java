package com.quadario.chatlive.biz2.model.personalcenter.editprofile;

public class EditCountryModel {
    public Iterable<EditCountryModel.DataBean> data;

    public Iterable<EditCountryModel.DataBean> getData() {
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

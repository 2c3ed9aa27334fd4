package com.quadario.chatlive.biz2.model.stream;

public class StreamHostCityModel {
    public StreamHostCityModel.DataBean data;

    public StreamHostCityModel.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String country = "";
        public String ctcode = "";
        public String place = "";

        public String getCountry() {
            return country;
        }

        public String getCtcode() {
            return ctcode;
        }

        public String getPlace() {
            return place;
        }
    }
}

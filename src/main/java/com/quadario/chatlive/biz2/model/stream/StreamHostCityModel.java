/*
 * Holds a country, a ctcode and a place, each an empty string by default. Each has a getter, and
 * the DataBean itself stays null until it is assigned.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.quadario.chatlive.net2.AdResponseModel;

public class StreamHostCityModel extends AdResponseModel {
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

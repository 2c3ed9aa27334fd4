/*
 * Holds one int, todaysign, inside a DataBean that stays null until set.
 */
package com.quadario.chatlive.biz2.model.task;

public class SignInfoModel {
    public SignInfoModel.DataBean data;

    public static class DataBean {
        public int todaysign;
    }
}

/*
 * Carries one int, current, inside a DataBean that stays null until filled.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.quadario.chatlive.net2.AdResponseModel;

public class FloatMsgNumModel extends AdResponseModel {
    public FloatMsgNumModel.DataBean data;

    public static class DataBean {
        public int current;
    }
}

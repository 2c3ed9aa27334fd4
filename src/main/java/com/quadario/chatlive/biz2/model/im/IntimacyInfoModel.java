/*
 * Response holding a current value, min and max bounds and a level, all as ints.
 */
package com.quadario.chatlive.biz2.model.im;

import com.quadario.chatlive.net2.AdResponseModel;

public class IntimacyInfoModel extends AdResponseModel {
    public IntimacyInfoModel.DataBean data;

    public static class DataBean {
        public int current;
        public int max;
        public int min;
        public int level;
    }
}

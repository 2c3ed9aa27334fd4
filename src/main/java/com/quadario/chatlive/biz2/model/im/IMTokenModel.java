/*
 * Response whose data holds a single type string, empty by default.
 */
package com.quadario.chatlive.biz2.model.im;

import com.quadario.chatlive.net2.AdResponseModel;

public class IMTokenModel extends AdResponseModel {
    public IMTokenModel.DataBean data;

    public static class DataBean {
        public String type = "";
    }
}
